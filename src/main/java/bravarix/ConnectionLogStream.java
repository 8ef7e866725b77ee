package bravarix;

import java.io.PrintStream;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * The connection log (git, ssh, http trace lines): prints lines in the given encoding into the log file's stream.
 */
public final class ConnectionLogStream extends PrintStream {
	public ConnectionLogStream(@NotNull final PrintStream out, @NotNull final Charset encoding) {
		super(out, true, encoding);
	}
}
