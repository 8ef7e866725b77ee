package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A command of the single-instance command server, working on the connection's streams.
 * It answers the lines it returns.
 */
public interface StreamCommand {
	String getName();

	List execute(InputStream input, OutputStream output) throws IOException;
}
