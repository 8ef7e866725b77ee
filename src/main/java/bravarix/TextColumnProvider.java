package bravarix;

import org.jetbrains.annotations.NotNull;

/** The plain-text column description of the type-ahead search. */
public class TextColumnProvider implements ColumnProvider {
	private final ColumnType type;

	public TextColumnProvider(@NotNull ColumnType type) {
		this.type = type;
	}

	@Override
	public ColumnType getType() {
		return type;
	}
}
