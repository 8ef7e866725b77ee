package bravarix;

/**
 * How {@link EnvironmentLogger} writes values: whether it masks secret-looking variables, and where it cuts long values.
 */
public final class DumpOptions {
	public static final DumpOptions DEFAULT_OPTIONS = new DumpOptions(true, 500);

	final boolean maskSecrets;
	final int maxValueLength;

	public DumpOptions(final boolean maskSecrets, final int maxValueLength) {
		this.maskSecrets = maskSecrets;
		this.maxValueLength = maxValueLength;
	}
}
