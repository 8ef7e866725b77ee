package bravarix;

/** What the diff editor does after a change was taken over into the other pane. */
public enum PostChangeBehavior {
	NONE, FOCUS_NEXT_CHANGE
}
