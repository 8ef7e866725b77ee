package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The background start-up job that runs once the command server's socket is up.
 */
public final class ServerStartTask implements Runnable {
	private final RepositoryFactory repositories;

	public ServerStartTask(@NotNull final BravaRixCommand owner, @NotNull final Preferences preferences, @NotNull final MailSource mailSource,
		@NotNull final RepositoryFactory repositories, @NotNull final SettingsManager settings) {
		this.repositories = repositories;
	}

	@Override
	public void run() {
		LoggerFactory.getLogger("bravarix.server").info("command server ready; repositories open through " + repositories.getClass().getName());
	}
}
