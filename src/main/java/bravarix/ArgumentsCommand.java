/*
 * Reads exactly the configured number of lines from the request stream, passes them to the
 * subclass's execute and answers with a single status line. If the stream ends early, the answer
 * is an error line and the subclass is not called. With a count of zero, execute runs on an empty
 * list without reading anything.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A command whose request is a fixed number of argument lines.
 */
public abstract class ArgumentsCommand implements StreamCommand {
	private final int argumentCount;

	protected ArgumentsCommand(final int argumentCount) {
		this.argumentCount = argumentCount;
	}

	public abstract void execute(List args);

	@Override
	public List execute(final InputStream input, final OutputStream output) throws IOException {
		final List<String> args = new ArrayList<>();
		for (int i = 0; i < argumentCount; i++) {
			final String line = CommandServer.readLine(input);
			if (line == null) {
				return Collections.singletonList("error: expected " + argumentCount + " arguments");
			}
			args.add(line);
		}
		execute(args);
		return Collections.singletonList("ok");
	}
}
