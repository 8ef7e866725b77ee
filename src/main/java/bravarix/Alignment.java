package bravarix;

/** Header style of a line-table view; NONE = no header. */
public enum Alignment {
	NONE,
	LEFT,
	RIGHT
}
