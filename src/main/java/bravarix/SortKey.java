package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of a table's sort order: the column title and whether it sorts from the greatest value.
 */
public final class SortKey {
	private final String columnTitle;
	private final boolean startAtGreatest;

	public SortKey(@NotNull final String columnTitle, final boolean startAtGreatest) {
		this.columnTitle = columnTitle;
		this.startAtGreatest = startAtGreatest;
	}

	@NotNull
	public String getColumnTitle() {
		return columnTitle;
	}

	public boolean isStartAtGreatest() {
		return startAtGreatest;
	}
}
