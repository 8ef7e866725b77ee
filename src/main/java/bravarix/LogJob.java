package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The handle of a named background activity shown in the notification area.
 */
public class LogJob {
	private final String id;
	private volatile boolean cancelled;

	public LogJob(@NotNull final String id) {
		this.id = id;
	}

	@NotNull
	public String getId() {
		return id;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
