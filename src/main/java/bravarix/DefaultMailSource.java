/*
 * Runs every task on a cached pool of daemon threads named bravarix-worker; submit and execute
 * behave the same.
 */
package bravarix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * The application's background executor: a pool of daemon worker threads.
 */
public final class DefaultMailSource implements MailSource {
	/**
	 * Daemon threads do not keep the JVM alive at exit, even while busy.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
		final Thread thread = new Thread(runnable, "bravarix-worker");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	public void submit(@NotNull final Runnable task) {
		pool.execute(task);
	}

	@Override
	public void execute(@NotNull final Runnable task) {
		pool.execute(task);
	}
}
