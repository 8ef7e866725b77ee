package bravarix;

import org.jetbrains.annotations.NotNull;

/** Opens links (e.g. the licence agreement) in the system browser. */
public final class Links {
	private Links() {
	}

	public static void open(@NotNull String target) {
		DesktopIntegration.openUrl(target);
	}
}
