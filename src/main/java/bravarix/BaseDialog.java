/*
 * Builds a modal dialog shell with a header, the subclass's content and a button bar, then runs
 * its own event loop on the UI thread. It returns the result code once the shell is disposed.
 * Optional settings such as the help key, the stored size and the default button must be set
 * before open, because createContents and placeShell read them while building. revalidate turns
 * the outcome of validateSelection into the OK state and the header's error text. close records
 * the code before closing, and open resets the result to CANCEL each time.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import com.miratra.dock.gui.Bounds;
import com.miratra.dock.gui.ResourceProvider;
import com.miratra.dock.gui.UiThread;
import com.miratra.dock.gui.WindowSettingsStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The modal dialog base: a header with title, message (or error) and icon, the content of the subclass, and a
 * button bar. The registered fields are validated on every change, which enables OK. open() runs on the UI thread
 * and blocks the caller, from any thread, until the dialog closes.
 */
public abstract class BaseDialog implements ErrorHandler {
	public static final int OK = 0;
	public static final int CANCEL = 1;
	public static final int YES = 2;

	protected final List<Control> controls = new ArrayList<>();
	/**
	 * After createDialogArea, every label in this group is given one shared width; subclasses add
	 * to it while building their content.
	 */
	protected final List<Control> labelGroup = new ArrayList<>();
	/**
	 * Any field edit revalidates the whole dialog, not just the edited field.
	 */
	protected final EditorChangeListener changeListener = field -> revalidate();

	private final int style;
	private final String header;
	private final ErrorHandler owner;
	/**
	 * The registry calls revalidate itself, so registered fields update the OK state and the error
	 * text.
	 */
	private final EditorRegistry validation = new EditorRegistry(this::revalidate);
	private final Action okAction = new Action("OK") {
		@Override
		protected void perform() {
			okPressed();
		}
	};
	private final Action cancelAction = new Action("Cancel") {
		@Override
		protected void perform() {
			close(CANCEL);
		}
	};
	/**
	 * title is the shell text and can change later; header keeps the constructor's title for the
	 * bold header label.
	 */
	private String title;
	private String message;
	private String errorMessage;
	private Image icon;
	private String helpKey;
	private ResourceProvider helpResources;
	private String sizeKey;
	private int defaultWidth;
	private WindowSettingsStore sizeStore;
	private Shell shell;
	private Label messageLabel;
	private Label iconLabel;
	private Button defaultButton;
	/**
	 * Written by close and read by open once the event loop ends.
	 */
	private int result;

	protected BaseDialog(final int style, @NotNull final String title, @Nullable final String message, @Nullable final ErrorHandler owner) {
		this(style, title, message, null, owner);
	}

	protected BaseDialog(final int style, @NotNull final String title, @Nullable final String message, @Nullable final Image icon, @Nullable final ErrorHandler owner) {
		this.style = style;
		this.header = title;
		this.title = title;
		this.message = message;
		this.icon = icon;
		this.owner = owner;
	}

	@NotNull
	protected abstract Control createDialogArea(@NotNull Composite parent);

	protected void createButtons(@NotNull final ButtonBar buttonBar) {
		// The OK button becomes the shell's default button, so Enter activates it.
		setDefaultButton(buttonBar.addButton(okAction, ButtonType.AFFIRMATION));
		buttonBar.addButton(cancelAction, ButtonType.CANCEL);
	}

	protected void okPressed() {
		close(OK);
	}

	/**
	 * Checks the input; by default runs the validators of the registered fields.
	 */
	protected void validateSelection() throws ValidationException {
		validation.validate();
	}

	public boolean isInputValid() {
		try {
			// Runs the same check as revalidate but leaves the controls and message unchanged.
			validateSelection();
			return true;
		} catch (final ValidationException e) {
			return false;
		}
	}

	/**
	 * Validates the input, shows the failure's message and enables OK only for a valid input.
	 */
	public void revalidate() {
		try {
			validateSelection();
			okAction.setEnabled(true);
			setErrorMessage(null);
		} catch (final ValidationException e) {
			// A failed validation disables OK and shows the exception's message; a blank message
			// leaves no error shown.
			okAction.setEnabled(false);
			setErrorMessage(e.getMessage());
		}
	}

	/**
	 * Shows the dialog and blocks until it is closed; returns the result code.
	 */
	public int open() {
		UiThread.runAndWait(() -> {
			// Reset on each open, so a dialog closed through the window frame rather than close
			// reports CANCEL.
			result = CANCEL;
			final Shell parent = owner != null ? owner.getShell() : null;
			// A missing or disposed owner shell falls back to a top-level shell on the default
			// display.
			shell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
			createContents();
			placeShell(parent);
			final Display display = shell.getDisplay();
			shell.open();
			// Nested event loop that keeps dispatching until the shell is disposed; this is what
			// makes open block.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		});
		return result;
	}

	public void open(@NotNull final DialogCallback callback) {
		callback.handleOption(open());
	}

	public void close(final int result) {
		// The code is stored before the shell closes, so open returns it once the loop ends. With
		// no open shell, only the code changes.
		this.result = result;
		if (shell != null && !shell.isDisposed()) {
			shell.close();
		}
	}

	private void createContents() {
		shell.setText(title);
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);
		createHeader();
		new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final Composite area = new Composite(shell, SWT.NONE);
		final FillLayout areaLayout = new FillLayout();
		areaLayout.marginWidth = 10;
		areaLayout.marginHeight = 10;
		area.setLayout(areaLayout);
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createDialogArea(area);
		alignLabels();
		new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final ButtonBar buttonBar = new ButtonBar(shell);
		// The Help button appears only when setHelpKey was called before open.
		if (helpKey != null) {
			buttonBar.addButton(new Action("Help") {
				@Override
				protected void perform() {
					Dialogs.showInfo(shell, title, helpResources.getString(helpKey), false, BaseDialog.this);
				}
			}, ButtonType.OTHER);
		}
		createButtons(buttonBar);
		// Applies the default button chosen in createButtons, now that the shell exists.
		shell.setDefaultButton(defaultButton);
		// Bounds are stored on dispose, under the key given to restoreSize, and only when
		// restoreSize was called.
		shell.addListener(SWT.Dispose, e -> {
			if (sizeStore != null) {
				sizeStore.setBounds(sizeKey, new Bounds(shell.getBounds(), false));
			}
		});
		okAction.setEnabled(isInputValid()); // the message shows until the input changes
	}

	private void createHeader() {
		final Composite headerArea = new Composite(shell, SWT.NONE);
		headerArea.setLayout(new GridLayout(2, false));
		headerArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		final Label titleLabel = new Label(headerArea, SWT.NONE);
		titleLabel.setText(header);
		final FontData fontData = titleLabel.getFont().getFontData()[0];
		// Builds a bold font from the label's first font data; it is disposed together with the
		// label, because SWT fonts must be freed explicitly.
		final Font bold = new Font(shell.getDisplay(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
		titleLabel.setFont(bold);
		titleLabel.addListener(SWT.Dispose, e -> bold.dispose());
		iconLabel = new Label(headerArea, SWT.NONE);
		iconLabel.setImage(icon);
		// The icon sits in the right column and spans two rows, the title row and the message row.
		iconLabel.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 2));
		messageLabel = new Label(headerArea, SWT.WRAP);
		final GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// A fixed width hint lets the wrapping label work out its height.
		messageData.widthHint = 400;
		messageLabel.setLayoutData(messageData);
		updateMessage();
	}

	private void updateMessage() {
		// The message setters may run before the header exists or after disposal; in that case
		// only the field changes, and createHeader shows the text later.
		if (messageLabel == null || messageLabel.isDisposed()) {
			return;
		}
		// An error takes precedence over the message and is shown in red; with neither, the label
		// is empty.
		messageLabel.setText(errorMessage != null ? errorMessage : message != null ? message : "");
		messageLabel.setForeground(errorMessage != null ? shell.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
		// Lays out the header again, because a new text can change the label's height.
		messageLabel.getParent().layout();
	}

	/**
	 * Gives the labels of the label group one width, so the fields after them line up.
	 */
	private void alignLabels() {
		int width = 0;
		for (final Control label : labelGroup) {
			// The first pass finds the widest preferred width, and the second gives that width to
			// each label that has GridData. For example, labels 60, 85 and 72 pixels wide all get
			// 85.
			width = Math.max(width, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		}
		for (final Control label : labelGroup) {
			if (label.getLayoutData() instanceof GridData) {
				((GridData) label.getLayoutData()).widthHint = width;
			}
		}
	}

	private void placeShell(@Nullable final Shell parent) {
		final Bounds stored = sizeStore != null ? sizeStore.getBounds(sizeKey) : null;
		// Stored bounds take precedence over the computed size and centring.
		if (stored != null) {
			shell.setBounds(stored.getRectangle());
			return;
		}
		// The width from restoreSize is only a hint; zero or less lets the layout decide.
		final Point size = shell.computeSize(defaultWidth > 0 ? defaultWidth : SWT.DEFAULT, SWT.DEFAULT);
		shell.setSize(size);
		final Rectangle area = parent != null && !parent.isDisposed() ? parent.getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
		final Rectangle screen = shell.getDisplay().getPrimaryMonitor().getClientArea();
		// Centres the dialog on the owner, or on the primary monitor, but never above or left of
		// the primary monitor's client area. For example, an owner at x=100 with width 300 and a
		// dialog 500 wide gives 100+(300-500)/2 = 0, which is raised to the screen's left edge if
		// that edge is greater.
		shell.setLocation(Math.max(screen.x, area.x + (area.width - size.x) / 2), Math.max(screen.y, area.y + (area.height - size.y) / 2));
	}

	public void setTitle(@NotNull final String title) {
		this.title = title;
		if (shell != null && !shell.isDisposed()) {
			shell.setText(title);
		}
	}

	public void setMessage(@Nullable final String message) {
		this.message = message;
		updateMessage();
	}

	/**
	 * Shows an error in place of the message; null or a blank text clears it.
	 */
	public void setErrorMessage(@Nullable final String errorMessage) {
		// trim makes whitespace-only text count as blank.
		this.errorMessage = errorMessage == null || errorMessage.trim().isEmpty() ? null : errorMessage;
		updateMessage();
	}

	public void setIcon(@Nullable final Image icon) {
		this.icon = icon;
		if (iconLabel != null && !iconLabel.isDisposed()) {
			iconLabel.setImage(icon);
		}
	}

	public void setOkButtonText(@NotNull final String text) {
		okAction.setName(text);
	}

	/**
	 * Adds a Help button that shows the text the resources hold under the key.
	 */
	public void setHelpKey(@NotNull final String key, @NotNull final ResourceProvider resources) {
		helpKey = key;
		helpResources = resources;
	}

	/**
	 * Opens the dialog with the bounds stored under the key, else with the given width; stores them on close.
	 */
	public void restoreSize(@NotNull final String key, final int width, @NotNull final WindowSettingsStore store) {
		sizeKey = key;
		defaultWidth = width;
		sizeStore = store;
	}

	@NotNull
	public Action getOkAction() {
		return okAction;
	}

	@NotNull
	public Action getCancelAction() {
		return cancelAction;
	}

	public void setDefaultButton(@Nullable final Button button) {
		defaultButton = button;
		if (shell != null && !shell.isDisposed()) {
			shell.setDefaultButton(button);
		}
	}

	@NotNull
	public EditorRegistry getValidation() {
		return validation;
	}

	@NotNull
	public ErrorHandler getErrorHandler() {
		return this;
	}

	/**
	 * The dialog's shell while it is open, else the owner's.
	 */
	@Override
	@Nullable
	public Shell getShell() {
		// Falls back to the owner's shell when this dialog is not open; returns null when there is
		// no owner either.
		if (shell != null && !shell.isDisposed()) {
			return shell;
		}
		return owner != null ? owner.getShell() : null;
	}
}
