/*
 * Subclasses add their pages, then runWizard builds a modal shell and spins its event loop until
 * the shell is disposed. A stack layout shows only the current page; each page's control is
 * created the first time it is shown and kept, so going back keeps entered values. Button states
 * follow the current page's getProblem and the inputEnabled flag. Pages trigger updateButtons
 * through their editor registry and call disableInput and enableInput around longer work. The
 * result is true only when Next is pressed on the last page, after finish has run on every page.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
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

import com.miratra.dock.gui.UiThread;

/**
 * A modal dialog that leads through its pages with Back, Next (Finish on the last page) and Cancel.
 */
public abstract class Wizard implements ErrorHandler {
	private final String title;
	private final List<WizardPage> pages = new ArrayList<>();
	private final List<Control> pageControls = new ArrayList<>();
	private Shell shell;
	private Composite pageArea;
	private Label titleLabel;
	private Label descriptionLabel;
	private Button backButton;
	private Button nextButton;
	/**
	 * -1 means no page shown yet, so the first showPage skips deactivate.
	 */
	private int current = -1;
	private boolean inputEnabled = true;
	/**
	 * Set only in proceed on the last page; Cancel or the close box leave it false.
	 */
	private boolean finished;

	protected Wizard(@NotNull final String title) {
		this.title = title;
	}

	protected void addPage(@NotNull final WizardPage page) {
		pages.add(page);
	}

	/**
	 * Shows the wizard and blocks until it is closed.
	 *
	 * @return whether it was finished; false when cancelled
	 */
	public boolean runWizard() {
		// The whole dialog, event loop included, runs inside runAndWait, so this call returns only
		// after the shell is disposed.
		UiThread.runAndWait(() -> {
			shell = new Shell(Display.getDefault(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
			shell.setText(title);
			createContents();
			// Requires at least one added page; with none, pages.get(0) throws.
			showPage(0);
			// Width is fixed at 600 pixels; height is computed from the contents with the first
			// page on top.
			shell.setSize(shell.computeSize(600, SWT.DEFAULT));
			shell.open();
			final Display display = shell.getDisplay();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		});
		return finished;
	}

	/**
	 * Goes on to the next page, or finishes on the last one.
	 */
	public void proceed() {
		// Re-enables input first, since a page's performNext may have disabled it during its work
		// before calling proceed.
		enableInput();
		if (current + 1 < pages.size()) {
			showPage(current + 1);
			return;
		}
		// finish runs on every page in order, including pages never shown.
		for (final WizardPage page : pages) {
			page.finish();
		}
		finished = true;
		// Closing disposes the shell, which ends the event loop in runWizard.
		shell.close();
	}

	public void enableInput() {
		setInputEnabled(true);
	}

	/**
	 * Shows a message in place of the page description while input is disabled, e.g. during a request.
	 */
	void disableInput(@NotNull final String message) {
		descriptionLabel.setText(message);
		setInputEnabled(false);
	}

	void updateButtons() {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		// getProblem is null when the page is valid, a message when not, or "" for a failure
		// without a message.
		final String problem = pages.get(current).getProblem();
		if (inputEnabled) {
			// An empty problem keeps the plain description in normal colour but still disables
			// Next; e.g. problem "" gives shown false, yet problem != null.
			final boolean shown = problem != null && !problem.isEmpty();
			descriptionLabel.setText(shown ? problem : pages.get(current).getDescription());
			// A null foreground restores the default colour.
			descriptionLabel.setForeground(shown ? shell.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
		}
		backButton.setEnabled(inputEnabled && current > 0);
		nextButton.setEnabled(inputEnabled && problem == null);
		// E.g. with three pages, current 2 gives 2+1<3 false, so the label reads Finish.
		nextButton.setText(current + 1 < pages.size() ? "&Next >" : "&Finish");
	}

	@Override
	@Nullable
	public Shell getShell() {
		return shell;
	}

	private void setInputEnabled(final boolean enabled) {
		inputEnabled = enabled;
		// Before runWizard or after close only the flag is kept; updateButtons reads it once a
		// page is shown.
		if (shell == null || shell.isDisposed()) {
			return;
		}
		if (enabled) {
			// Restores the description that disableInput replaced with its message.
			descriptionLabel.setText(pages.get(current).getDescription());
		}
		// Disabling the page area blocks edits to the page's fields while input is off.
		pageArea.setEnabled(enabled);
		updateButtons();
	}

	private void showPage(final int index) {
		if (current >= 0) {
			pages.get(current).deactivate();
		}
		current = index;
		final WizardPage page = pages.get(index);
		// Pads the list with nulls so the index is valid; controls are created lazily and reused
		// on later visits.
		while (pageControls.size() <= index) {
			pageControls.add(null);
		}
		if (pageControls.get(index) == null) {
			pageControls.set(index, page.createControl(pageArea));
		}
		((StackLayout) pageArea.getLayout()).topControl = pageControls.get(index);
		titleLabel.setText(page.getTitle());
		descriptionLabel.setText(page.getDescription());
		pageArea.layout(true, true);
		// activate is called only after the page is on top and laid out.
		page.activate();
		updateButtons();
	}

	private void createContents() {
		shell.setLayout(new GridLayout());
		titleLabel = new Label(shell, SWT.NONE);
		// Builds a bold variant of the label's default font from its first FontData.
		final FontData fontData = titleLabel.getFont().getFontData()[0];
		final Font bold = new Font(shell.getDisplay(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
		titleLabel.setFont(bold);
		// The font is an operating-system resource, so it is disposed together with the label.
		titleLabel.addListener(SWT.Dispose, event -> bold.dispose());
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		descriptionLabel = new Label(shell, SWT.WRAP);
		descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		pageArea = new Composite(shell, SWT.NONE);
		pageArea.setLayout(new StackLayout());
		pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		// Three equal-width columns hold Back, Next and Cancel.
		buttons.setLayout(new GridLayout(3, true));
		backButton = createButton(buttons, "< &Back", () -> showPage(current - 1));
		// Next hands proceed to the page's performNext, so a page can do work before advancing, or
		// hold back by not calling it.
		nextButton = createButton(buttons, "&Next >", () -> pages.get(current).performNext(this::proceed));
		// Cancel closes without setting finished, so runWizard returns false.
		createButton(buttons, "Cancel", shell::close);
		// Pressing Enter in the dialog triggers Next.
		shell.setDefaultButton(nextButton);
	}

	private static Button createButton(final Composite parent, final String text, final Runnable action) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addListener(SWT.Selection, event -> action.run());
		return button;
	}
}
