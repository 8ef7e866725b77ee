package bravarix;

/** Describes the searchable text column of a tree for type-ahead search. */
public interface ColumnProvider {
	ColumnType getType();
}
