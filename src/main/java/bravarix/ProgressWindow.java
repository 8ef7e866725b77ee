package bravarix;

import com.miratra.dock.gui.UiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The start-up window with its progress. The start-up job updates it from a background thread, so the setters post
 * to the UI thread; it closes as soon as another window of the program is shown, but for its own dialogs.
 */
public final class ProgressWindow {
	public static final ProgressWindow INSTANCE = new ProgressWindow();

	private Shell shell;
	private Label label;
	private ProgressBar progressBar;
	private boolean closed;

	private ProgressWindow() {
	}

	public void setText(@NotNull final String text) {
		UiThread.runLater(() -> {
			if (ensureOpen()) {
				label.setText(text);
			}
		});
	}

	public void setProgress(final int step, final int total) {
		UiThread.runLater(() -> {
			if (ensureOpen()) {
				progressBar.setMaximum(total);
				progressBar.setSelection(step);
			}
		});
	}

	private boolean ensureOpen() {
		if (closed) {
			return false;
		}
		if (shell == null) {
			final Display display = Display.getCurrent();
			shell = new Shell(display, SWT.ON_TOP | SWT.TOOL);
			shell.setText(ProductInfo.getName());
			shell.setLayout(new GridLayout());
			label = new Label(shell, SWT.NONE);
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
			progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			shell.setSize(400, 80);
			shell.setLocation(display.getPrimaryMonitor().getClientArea().x + 200, display.getPrimaryMonitor().getClientArea().y + 200);
			final Listener closeOnOtherShell = new Listener() {
				@Override
				public void handleEvent(final Event event) {
					if (event.widget instanceof Shell && !isOwn((Shell) event.widget)) {
						display.removeFilter(SWT.Show, this);
						close();
					}
				}
			};
			display.addFilter(SWT.Show, closeOnOtherShell);
			shell.open();
		}
		return true;
	}

	/** Whether the shell is this window or one of its dialogs, at any depth (e.g. Request License over Register). */
	private boolean isOwn(@NotNull final Shell shown) {
		for (Composite owner = shown; owner != null; owner = owner.getParent()) {
			if (owner == shell) {
				return true;
			}
		}
		return false;
	}

	private void close() {
		closed = true;
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}
}
