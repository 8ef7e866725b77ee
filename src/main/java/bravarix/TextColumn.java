/*
 * Adapts ColumnRenderer's untyped rendering and comparison to row type T by casting each row and
 * delegating to the two abstract methods.
 */
package bravarix;

import com.miratra.dock.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * A styled-text column over rows of type T.
 */
public abstract class TextColumn<T> extends ColumnRenderer {
	protected TextColumn(@NotNull final String title) {
		super(title);
	}

	protected abstract void renderName(@NotNull T row, @NotNull StyledTextBuilder sink);

	public abstract int compareEntries(@NotNull T row1, @NotNull T row2, boolean ascending);

	@SuppressWarnings("unchecked")
	@Override
	protected final void render(@NotNull final Object row, @NotNull final StyledTextBuilder sink) {
		renderName((T) row, sink);
	}

	/**
	 * The flags are opposite: sorting from the greatest value passes ascending false to
	 * compareEntries, and sorting from the least passes true.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final int compareValues(@NotNull final Object row1, @NotNull final Object row2, final boolean startAtGreatest) {
		return compareEntries((T) row1, (T) row2, !startAtGreatest);
	}
}
