/*
 * Sends a command to a running instance over a loopback socket and reads back the first line of
 * its answer with the server's readLine. The command name and each argument go on their own UTF-8
 * lines. openServerSocket binds the listening side for an instance that serves such commands.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * The client side of the single-instance protocol on loopback: a command's name line, its argument lines, then the answer.
 */
public final class CommandClient {
	private CommandClient() {
	}

	/**
	 * @return whether the running instance answered "ok"
	 */
	public static boolean send(final int port, @NotNull final String command, @NotNull final String[] args) throws IOException {
		// A null answer, when the server closed without writing, gives false, and so does any
		// first line other than "ok".
		return "ok".equals(request(port, command, 0, args));
	}

	public static void sendWithTimeout(final int port, @NotNull final String command, final int timeoutMillis, @NotNull final String[] args)
		throws IOException {
		request(port, command, timeoutMillis, args);
	}

	@NotNull
	public static ServerSocket openServerSocket(final int preferredPort) throws IOException {
		final InetAddress loopback = InetAddress.getLoopbackAddress();
		try {
			return new ServerSocket(preferredPort, 50, loopback);
		}
		catch (IOException e) {
			// If the preferred port is taken, port 0 lets the system choose one, so callers must
			// read the real port from the returned socket.
			return new ServerSocket(0, 50, loopback);
		}
	}

	private static String request(final int port, final String command, final int timeoutMillis, final String[] args) throws IOException {
		try (Socket socket = new Socket()) {
			// A timeout of 0 means no limit for the connect and for each read, which is how send
			// waits.
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), timeoutMillis);
			socket.setSoTimeout(timeoutMillis);
			final StringBuilder request = new StringBuilder(command).append('\n');
			for (final String arg : args) {
				request.append(arg).append('\n');
			}
			final OutputStream output = socket.getOutputStream();
			output.write(request.toString().getBytes(StandardCharsets.UTF_8));
			output.flush();
			final InputStream input = socket.getInputStream();
			return CommandServer.readLine(input);
		}
	}
}
