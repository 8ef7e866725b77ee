/*
 * Shows a small dialog with a prompt and an Open File button. Choosing a file disposes the dialog
 * and opens an AnnotateView on that file, using the commit, line and encoding carried by the blame
 * request and the accelerators from the settings. Cancelling the file chooser leaves the dialog
 * open.
 */
package bravarix;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The start window on macOS: it offers to open a file, which then is blamed in a main window.
 */
public final class WelcomeWindow {
	private final Display display;
	private final SettingsManager settings;
	private final Application application;
	private final BlameRequest request;

	public WelcomeWindow(@NotNull final BravaRixCommand owner, @NotNull final Display display, @NotNull final SettingsManager settings,
		@NotNull final Application application, @NotNull final BlameRequest request) {
		this.display = display;
		this.settings = settings;
		this.application = application;
		this.request = request;
	}

	public void show() {
		// DIALOG_TRIM gives a title bar and close box without resize handles.
		final Shell shell = new Shell(display, SWT.DIALOG_TRIM);
		shell.setText("Welcome to " + ProductInfo.getName());
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.NONE).setText("Select the file of a Git repository whose history you want to investigate.");
		final Button open = new Button(shell, SWT.PUSH);
		open.setText("Open File...");
		open.addListener(SWT.Selection, e -> {
			final String fileName = new FileDialog(shell, SWT.OPEN).open();
			// FileDialog.open returns null when the user cancels, so the welcome dialog stays and
			// another file can be chosen.
			if (fileName == null) {
				return;
			}
			// The dialog is disposed before the view opens, so only the view remains.
			shell.dispose();
			final AnnotateView view = new AnnotateView(settings.getAccelerators().getAccelerators(), application, request.getEncoding());
			view.setVisible(true);
			// getAbsoluteFile resolves any relative name against the working directory before the
			// view receives it.
			view.openAtCommit(new File(fileName).getAbsoluteFile(), request.getCommit(), request.getLineNumber());
		});
		shell.pack();
		shell.open();
	}
}
