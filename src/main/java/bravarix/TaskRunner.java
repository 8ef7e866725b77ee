package bravarix;

import java.util.ArrayDeque;
import java.util.Queue;

import com.miratra.dock.gui.UiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a dialog's background tasks one at a time on the background executor. A new task supersedes the ones
 * before it: the queued ones are dropped and the running one is told to cancel.
 */
public class TaskRunner {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.tasks");

	private final MailSource executor;
	private final Queue<BackgroundTask> pending = new ArrayDeque<>();
	private boolean running;
	private BlameOutput currentOutput;

	public TaskRunner(@NotNull final MailSource executor) {
		this.executor = executor;
	}

	public synchronized void submit(@NotNull final BackgroundTask task) {
		cancel();
		pending.add(task);
		if (!running) {
			running = true;
			executor.execute(this::runPending);
		}
	}

	/**
	 * Cancels the running task and drops the queued ones.
	 */
	public synchronized void cancel() {
		pending.clear();
		if (currentOutput != null) {
			currentOutput.setCancelled(true);
		}
	}

	/**
	 * Runs the task on the executor under a modal progress dialog, which blocks until the task has ended; then
	 * the task's completion step runs on the UI thread.
	 */
	public static void run(@NotNull final BackgroundTask task, @NotNull final MailSource executor, @NotNull final String title, final boolean cancellable, final boolean flag, @Nullable final ErrorHandler owner) {
		final ProgressDialog dialog = new ProgressDialog(title, cancellable, owner);
		final ProgressDialogHandle handle = new ProgressDialogHandle(dialog);
		executor.execute(() -> {
			TaskCompletion completion = null;
			try {
				completion = task.run(handle, handle);
			} catch (final RuntimeException e) {
				LOG.error("task '" + task.getName() + "' failed", e);
			} finally {
				handle.complete();
			}
			final TaskCompletion step = completion;
			if (step != null) {
				UiThread.runLater(() -> step.complete(owner));
			}
		});
		dialog.open();
	}

	private void runPending() {
		while (true) {
			final BackgroundTask task;
			final BlameOutput output = new CancellableOutput();
			synchronized (this) {
				task = pending.poll();
				if (task == null) {
					running = false;
					currentOutput = null;
					return;
				}
				currentOutput = output;
			}
			try {
				task.run(output);
			} catch (final RuntimeException e) {
				LOG.error("task '" + task.getName() + "' failed", e);
			}
		}
	}

	private static final class CancellableOutput implements BlameOutput {
		private volatile boolean cancelled;

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void setCancelled(final boolean cancelled) {
			this.cancelled = cancelled;
		}
	}
}
