/*
 * Wraps one top-level SWT shell for the window manager. initialize builds the shell, has the
 * subclass fill it in createContents, calls initController, sizes it from getDefaultSettings and
 * maps shell events to hooks: activation and deactivation to updateActivation, minimizing to
 * onHide, a close request to onHide then onClose, and disposal to onClosed. The shell appears at
 * the end of initialize when showOnCreate was set beforehand, or later through
 * setShowOnCreate(true) or setVisible(true); the first showing opens it and calls onOpened once.
 * Methods that touch the shell need initialize to have run.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A top-level application window managed by the {@link WindowManager}: initialize() creates its shell, which is
 * shown at once when showOnCreate is set, otherwise by setVisible(true).
 */
public abstract class AbstractFrame {
	private final WindowManager windowManager;
	private String title;
	private Shell shell;
	/**
	 * May be set before initialize, which then shows the shell at its end.
	 */
	private boolean showOnCreate;
	/**
	 * True once the shell has been opened; after that, showing only toggles visibility.
	 */
	private boolean opened;

	protected AbstractFrame(@NotNull final WindowManager windowManager, @NotNull final String title) {
		this.windowManager = windowManager;
		this.title = title;
	}

	protected abstract void createContents(@NotNull Shell shell);

	protected void initController(@NotNull final Shell shell) {
	}

	protected void updateActivation() {
	}

	protected void onOpened() {
	}

	protected void onClosed() {
	}

	protected void onHide() {
	}

	protected void onClose() {
	}

	protected void deactivate() {
	}

	@NotNull
	protected FrameOptions getDefaultSettings() {
		return FrameOptions.DEFAULT;
	}

	@NotNull
	protected Point computeShellSize() {
		final FrameOptions settings = getDefaultSettings();
		// Width and height come from getDefaultSettings, which gives FrameOptions.DEFAULT unless
		// overridden.
		return new Point(settings.getWidth(), settings.getHeight());
	}

	/**
	 * Puts the shell control (e.g. a tool bar) above the content, which takes the rest of the shell.
	 */
	protected void layoutContents(@NotNull final Shell shell, @NotNull final Control content, @Nullable final Control shellControl) {
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// No margins or spacing, so the bar and the content sit edge to edge.
		layout.verticalSpacing = 0;
		shell.setLayout(layout);
		if (shellControl != null) {
			// moveAbove puts the bar first in the child order, which the one-column GridLayout
			// places on top.
			shellControl.moveAbove(content);
			shellControl.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public void initialize() {
		shell = new Shell(windowManager.getDisplay(), SWT.SHELL_TRIM);
		shell.setText(title);
		// The contents exist before initController and sizing run, so both work on the built
		// widget tree.
		createContents(shell);
		initController(shell);
		shell.setSize(computeShellSize());
		shell.setMaximized(getDefaultSettings().isMaximized());
		shell.addListener(SWT.Activate, e -> updateActivation());
		shell.addListener(SWT.Deactivate, e -> updateActivation());
		shell.addListener(SWT.Iconify, e -> onHide());
		// A close request counts as hiding as well, so onHide runs before onClose.
		shell.addListener(SWT.Close, e -> {
			onHide();
			onClose();
		});
		// Runs once, when the shell is disposed.
		shell.addListener(SWT.Dispose, e -> onClosed());
		if (showOnCreate) {
			setVisible(true);
		}
	}

	public void setShowOnCreate(final boolean showOnCreate) {
		this.showOnCreate = showOnCreate;
		// Before initialize the shell is null, so only the flag is stored.
		if (showOnCreate && shell != null) {
			setVisible(true);
		}
	}

	public void setVisible(final boolean visible) {
		// Only the first true opens the shell, which also brings it to the front, and calls
		// onOpened; every later call, and false at any time, just sets visibility.
		if (visible && !opened) {
			opened = true;
			shell.open();
			onOpened();
		} else {
			shell.setVisible(visible);
		}
	}

	public void activate() {
		shell.setMinimized(false);
		shell.setVisible(true);
		shell.forceActive();
	}

	@NotNull
	public WindowManager getWindowManager() {
		return windowManager;
	}

	public Shell getShell() {
		return shell;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	public void setTitle(@NotNull final String title) {
		// Compared before assigning, so the window manager hears only of real changes; the shell
		// text is set either way while the shell exists.
		final boolean changed = !title.equals(this.title);
		this.title = title;
		if (!isDisposed()) {
			shell.setText(title);
		}
		if (changed) {
			windowManager.windowTitleChanged(this);
		}
	}

	public boolean isDisposed() {
		// True before initialize as well as after disposal.
		return shell == null || shell.isDisposed();
	}
}
