package bravarix;

public interface ChangeInfo {
	/** Whether navigation skips the change, e.g. a change of whitespace only. */
	boolean isIgnored();
}
