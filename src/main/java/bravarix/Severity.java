package bravarix;

/**
 * The importance of a notice.
 */
public enum Severity {
	INFO
}
