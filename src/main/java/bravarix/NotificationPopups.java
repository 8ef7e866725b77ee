/*
 * Shows each notice in its own small tool window that floats on top. The window is parented to the
 * active shell when there is one, and to the display otherwise. All widget work is deferred
 * through UiThread.runLater. The popup closes when a button action leaves the notice dismissed,
 * and timed notices also close after ten seconds. Jobs created here are plain log jobs carrying
 * the given id.
 */
package bravarix;

import com.miratra.dock.gui.ReminderBuilder;
import com.miratra.dock.gui.UiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The program's notification area: each notice shows in a small window above the active one until it is dismissed.
 */
final class NotificationPopups implements NotificationCenter {
	private final Display display;

	NotificationPopups(@NotNull final Display display) {
		this.display = display;
	}

	@NotNull
	@Override
	public LogJob createJob(@NotNull final String id) {
		return new LogJob(id);
	}

	@Override
	public void show(@NotNull final Notice notice) {
		UiThread.runLater(() -> {
			final Shell active = display.getActiveShell();
			final Shell popup = active != null ? new Shell(active, SWT.TOOL | SWT.ON_TOP) : new Shell(display, SWT.TOOL | SWT.ON_TOP);
			popup.setLayout(new FillLayout());
			notice.populate(new ReminderBuilder(popup, key -> {
				notice.onAction(key);
				// The notice handles the key first, and only keys that leave it dismissed close
				// the popup, such as the Dismiss button's.
				if (notice.isDismissed()) {
					popup.dispose();
				}
			}));
			// Packing before open sizes the window to the info lines and buttons the notice added.
			popup.pack();
			if (notice.isTimed()) {
				// 10000 ms: timed notices go away after ten seconds whether or not they were
				// dismissed.
				display.timerExec(10000, () -> {
					// The popup may already be gone if the notice was dismissed before the ten
					// seconds passed.
					if (!popup.isDisposed()) {
						popup.dispose();
					}
				});
			}
			popup.open();
		});
	}
}
