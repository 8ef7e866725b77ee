package bravarix;

/** Maps the changes of one editor pane to its lines. */
public interface LineMapper {
	boolean isEmpty();

	/** The line at which the change starts. */
	int getLine(DiffChange change);

	/** The first line of the change, or null when there is no line to show. */
	Integer getFirstLine(DiffChange change);

	/** The last line of the change, or null when there is no line to show. */
	Integer getLastLine(DiffChange change);
}
