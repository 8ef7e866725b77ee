package bravarix;

/** Where the caret goes after new content is set; NONE leaves the view at the top. */
public enum CaretTarget {
	TO_FIRST_CHANGE, TO_LAST_CHANGE, PRESERVE, NONE
}
