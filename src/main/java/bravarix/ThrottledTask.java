package bravarix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.miratra.dock.gui.UiThread;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rate limiter of updates: schedule()/tick() ask for a run, and the requests of one delay are served by one run.
 * The run happens on the UI thread; with a control it is skipped once the control is disposed.
 */
public abstract class ThrottledTask {
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
		final Thread thread = new Thread(runnable, "throttled-task-timer");
		thread.setDaemon(true);
		return thread;
	});

	private final int delayMillis;
	private final boolean runFirstImmediately;
	private final Control control;
	private boolean pending;
	private boolean scheduled;
	private boolean stopped;

	/**
	 * @param runFirstImmediately whether a request after an idle time runs at once rather than after the delay
	 */
	protected ThrottledTask(final int delayMillis, final boolean runFirstImmediately, @Nullable final Control control) {
		this.delayMillis = delayMillis;
		this.runFirstImmediately = runFirstImmediately;
		this.control = control;
	}

	protected ThrottledTask(final int delayMillis, final boolean runFirstImmediately, final boolean invokeOnSwt) {
		this(delayMillis, runFirstImmediately, null);
	}

	/**
	 * The update; by default {@link #report()}.
	 */
	protected void run() {
		report();
	}

	protected void report() {
	}

	public synchronized void schedule() {
		if (stopped) {
			return;
		}
		final boolean idle = !pending && !scheduled;
		pending = true;
		if (!scheduled) {
			scheduled = true;
			TIMER.schedule(this::fire, idle && runFirstImmediately ? 0 : delayMillis, TimeUnit.MILLISECONDS);
		}
	}

	public void tick() {
		schedule();
	}

	/**
	 * Runs a pending request now.
	 */
	public void flush() {
		synchronized (this) {
			if (!pending || stopped) {
				return;
			}
			pending = false;
		}
		execute();
	}

	/**
	 * Drops pending requests and ignores later ones.
	 */
	public synchronized void stop() {
		stopped = true;
		pending = false;
	}

	private void fire() {
		synchronized (this) {
			scheduled = false;
			if (!pending || stopped) {
				return;
			}
			pending = false;
		}
		execute();
	}

	private void execute() {
		UiThread.asyncExec(this::run, control);
	}
}
