package bravarix;

/**
 * The kind of a message dialog, which decides its icon.
 */
public enum MessageType {
	INFO, QUESTION
}
