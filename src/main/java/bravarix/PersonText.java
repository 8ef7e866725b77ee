package bravarix;

import org.jetbrains.annotations.NotNull;

/** Abbreviated commit ids for titles, tooltips and cells. */
public final class PersonText {
	private static final int LENGTH = 7;

	private PersonText() {
	}

	@NotNull
	public static String format(@NotNull CommitId id) {
		String name = id.getName();
		return name.length() > LENGTH ? name.substring(0, LENGTH) : name;
	}
}
