package bravarix;

/**
 * The role of a dialog button, which decides its place in the button bar.
 */
public enum ButtonType {
	AFFIRMATION, CANCEL, OTHER
}
