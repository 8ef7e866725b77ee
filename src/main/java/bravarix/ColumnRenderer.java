package bravarix;

import com.miratra.dock.gui.Cell;
import com.miratra.dock.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a {@link ResultTable}: its title, a row's optional icon and styled text, and the order of rows.
 */
public abstract class ColumnRenderer {
	private final String title;

	protected ColumnRenderer(@NotNull final String title) {
		this.title = title;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	@Nullable
	public Cell getIcon(@NotNull final Object row) {
		return null;
	}

	protected abstract void render(@NotNull Object row, @NotNull StyledTextBuilder sink);

	public abstract int compareValues(@NotNull Object row1, @NotNull Object row2, boolean startAtGreatest);
}
