package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The preferences as the views read them.
 */
public interface ViewPreferences {
	@NotNull
	DateFormatSettings getDateFormat();

	@NotNull
	Store getStore();
}
