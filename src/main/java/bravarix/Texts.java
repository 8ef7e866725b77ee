package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Texts built at run time for the user interface; the hook for their translation.
 */
public final class Texts {
	private Texts() {
	}

	@NotNull
	public static String format(@NotNull final String text) {
		return I18n.translate(text);
	}

	/**
	 * The label of a menu item that opens a dialog, e.g. "Customize...".
	 */
	@NotNull
	public static String menuLabel(@NotNull final String text) {
		return format(text) + "...";
	}
}
