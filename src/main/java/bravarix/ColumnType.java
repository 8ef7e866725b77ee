package bravarix;

/** Kind of searchable column. */
public enum ColumnType {
	/** plain text, matched by prefix */
	DEFAULT
}
