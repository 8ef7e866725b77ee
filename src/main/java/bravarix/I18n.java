package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The translation hook for user interface texts; the program is in English only.
 */
public final class I18n {
	private I18n() {
	}

	@NotNull
	public static String translate(@NotNull final String text) {
		return text;
	}

	@NotNull
	public static String cancelLabel() {
		return translate("Cancel");
	}
}
