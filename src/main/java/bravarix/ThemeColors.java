/*
 * Holds the three colours in static fields shared by the whole process, starting from fixed RGB
 * values until setDefaults replaces them.
 */
package bravarix;

import com.miratra.dock.gui.RgbColor;
import org.jetbrains.annotations.NotNull;

/**
 * The application-wide default colours of removed, added and modified content, set at startup.
 */
public final class ThemeColors {
	private static RgbColor removedColor = new RgbColor(255, 180, 180);
	private static RgbColor addedColor = new RgbColor(190, 240, 190);
	private static RgbColor modifiedColor = new RgbColor(200, 200, 255);

	private ThemeColors() {
	}

	/**
	 * The three fields are replaced one after another without locking, so readers can rely on a
	 * consistent set only after this call has returned during startup.
	 */
	public static void setDefaults(@NotNull final RgbColor removed, @NotNull final RgbColor added, @NotNull final RgbColor modified) {
		removedColor = removed;
		addedColor = added;
		modifiedColor = modified;
	}

	@NotNull
	public static RgbColor getRemovedColor() {
		return removedColor;
	}

	@NotNull
	public static RgbColor getAddedColor() {
		return addedColor;
	}

	@NotNull
	public static RgbColor getModifiedColor() {
		return modifiedColor;
	}
}
