/*
 * Column base that renders each row's getDetails text and sorts rows by comparing those texts
 * through ByteArrays, passing startAtGreatest to ByteArrays.applyOrder.
 */
package bravarix;

import com.miratra.dock.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * A plain-text column over rows of type T, sorted by its text.
 */
public abstract class ValueColumn<T> extends ColumnRenderer {
	protected ValueColumn(@NotNull final String title) {
		super(title);
	}

	public abstract String getDetails(@NotNull T row);

	@SuppressWarnings("unchecked")
	@Override
	protected final void render(@NotNull final Object row, @NotNull final StyledTextBuilder sink) {
		// Rows must be of type T, and the cast is not checked here.
		sink.append(getDetails((T) row));
	}

	@SuppressWarnings("unchecked")
	@Override
	public final int compareValues(@NotNull final Object row1, @NotNull final Object row2, final boolean startAtGreatest) {
		return ByteArrays.applyOrder(ByteArrays.compare(getDetails((T) row1), getDetails((T) row2)), startAtGreatest);
	}
}
