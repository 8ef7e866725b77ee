package bravarix;

/** How a change copy keeps the two panes in sync: DEFAULT recomputes the diff of both. */
public enum SyncMode {
	DEFAULT
}
