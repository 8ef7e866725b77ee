package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The notification area of a window: background activities and notices.
 */
public interface NotificationCenter {
	@NotNull
	LogJob createJob(@NotNull String id);

	void show(@NotNull Notice notice);
}
