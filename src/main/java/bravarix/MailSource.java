package bravarix;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The application's background executor: runs work off the UI thread.
 */
public interface MailSource extends Executor {
	void submit(@NotNull Runnable runnable);
}
