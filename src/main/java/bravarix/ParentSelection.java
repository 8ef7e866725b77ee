package bravarix;

/**
 * Which parents to follow when looking for the commit that changed a file.
 */
public enum ParentSelection {
	PRIMARY_PARENT_ONLY
}
