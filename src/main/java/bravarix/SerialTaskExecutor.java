/*
 * Queues BackgroundTasks and drains them in one background job at a time, so tasks run in
 * submission order and never overlap. running is true while a drain job is scheduled or active,
 * and the object lock guards it together with the queue. Runnables bypass the queue.
 */
package bravarix;

import java.util.ArrayDeque;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * Runs background tasks on the background executor one at a time, in the order they were submitted.
 * Plain runnables go straight to the background executor.
 */
public class SerialTaskExecutor implements TaskExecutor {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.tasks");

	private final MailSource backgroundExecutor;
	private final Queue<BackgroundTask> pending = new ArrayDeque<>();
	private boolean running;

	public SerialTaskExecutor(@NotNull final MailSource backgroundExecutor) {
		this.backgroundExecutor = backgroundExecutor;
	}

	@Override
	public synchronized void submit(@NotNull final BackgroundTask task) {
		pending.add(task);
		if (!running) {
			running = true;
			backgroundExecutor.execute(this::runPending);
		}
	}

	@Override
	public void execute(@NotNull final BackgroundTask task) {
		submit(task);
	}

	@Override
	public void execute(@NotNull final Runnable runnable) {
		backgroundExecutor.execute(runnable);
	}

	private void runPending() {
		while (true) {
			final BackgroundTask task;
			synchronized (this) {
				// Polling and clearing running under one lock means a concurrent submit either
				// sees running true and its task is still drained, or sees false and starts a new
				// drain.
				task = pending.poll();
				if (task == null) {
					running = false;
					return;
				}
			}
			try {
				task.run(BlameOutput.DEFAULT);
			}
			catch (final RuntimeException e) {
				// A failing task is logged, and the remaining tasks still run.
				LOG.error("task '" + task.getName() + "' failed", e);
			}
		}
	}
}
