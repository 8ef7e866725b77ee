package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * Per-request HTTP context: the connection agent and the window that may prompt the user
 * (null = no user interaction, e.g. a background check).
 */
public class ConnectionContext {
	@Nullable
	private final ConnectionAgent agent;
	@Nullable
	private final ErrorHandler parent;

	public ConnectionContext(@Nullable ConnectionAgent agent, @Nullable ErrorHandler parent) {
		this.agent = agent;
		this.parent = parent;
	}

	@Nullable
	public ErrorHandler getParent() {
		return parent;
	}
}
