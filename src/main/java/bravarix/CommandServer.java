/*
 * Serves commands from other processes on a loopback server socket. start launches a daemon thread
 * that accepts connections and hands each one to the executor. There, serve reads the name line
 * and lets the registered command read any further lines. It then writes the command's answer
 * lines back and closes the connection. Commands may be registered from any thread because the map
 * is concurrent.
 */
package bravarix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The single-instance command server: a daemon thread accepts loopback connections, reads the command's name line
 * and runs the registered command of that name on the executor, which answers the command's lines.
 */
public final class CommandServer {
	private final ServerSocket socket;
	private final MailSource executor;
	private final Logger logger;
	private final Map<String, StreamCommand> commands = new ConcurrentHashMap<>();

	public CommandServer(@NotNull final ServerSocket socket, @NotNull final MailSource executor, @NotNull final Logger logger) {
		this.socket = socket;
		this.executor = executor;
		this.logger = logger;
	}

	public void register(@NotNull final StreamCommand command) {
		commands.put(command.getName(), command);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void start() {
		final Thread thread = new Thread(this::acceptLoop, "command-server");
		thread.setDaemon(true);
		thread.start();
	}

	private void acceptLoop() {
		// The loop ends once the socket is closed; an accept failure at that point is expected and
		// is not logged.
		while (!socket.isClosed()) {
			try {
				final Socket connection = socket.accept();
				executor.submit(() -> serve(connection));
			}
			catch (IOException e) {
				if (!socket.isClosed()) {
					logger.warn("command server: " + e.getMessage(), e);
				}
			}
		}
	}

	private void serve(final Socket connection) {
		try (connection) {
			final InputStream input = connection.getInputStream();
			final OutputStream output = connection.getOutputStream();
			final String name = readLine(input);
			// A stream that ends before any byte gives a null name, which is answered as an
			// unknown command.
			final StreamCommand command = name != null ? commands.get(name) : null;
			final StringBuilder answer = new StringBuilder();
			if (command == null) {
				answer.append("error: unknown command ").append(name).append('\n');
			}
			else {
				// The command gets the raw streams positioned after the name line, so it reads its
				// own argument lines. Its result must be a List, and each element is written as
				// one line.
				for (final Object line : (List<?>) command.execute(input, output)) {
					answer.append(line).append('\n');
				}
			}
			output.write(answer.toString().getBytes(StandardCharsets.UTF_8));
			output.flush();
		}
		catch (IOException | RuntimeException e) {
			logger.warn("command server: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads one UTF-8 line without reading ahead, so that a command can go on reading its own lines; null at the end.
	 */
	@Nullable
	static String readLine(@NotNull final InputStream input) throws IOException {
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// Reading byte by byte leaves the stream positioned just after the newline.
		while ((b = input.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		// Bytes are decoded only after the whole line is read, so multi-byte UTF-8 characters stay
		// intact. A trailing carriage return is dropped, so "log\r\n" gives "log".
		return line.toString(StandardCharsets.UTF_8).replaceFirst("\r$", "");
	}
}
