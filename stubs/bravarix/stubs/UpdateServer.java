/*
 * STAND-IN for the update server: the update check (UpdateDialog, setting update.url) sends the running
 * version as ?version= and reads the newest version's name from the first line of the answer. This
 * stand-in answers the newest version it was started with when the client runs another one, and nothing
 * (no update) when no version was sent or the client runs that one; it counts the checks it got.
 * Run: UpdateServer <port> [<newest version>], then start the program with
 * -Dupdate.url=http://127.0.0.1:<port>/update
 */
package bravarix.stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;

public final class UpdateServer extends StubServer {
	private final AtomicInteger checks = new AtomicInteger();
	private final String newestVersion;

	public UpdateServer(int port, String newestVersion) throws IOException {
		super(port);
		this.newestVersion = newestVersion;
	}

	public int getChecks() {
		return checks.get();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		checks.incrementAndGet();
		String version = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			if (parameter.startsWith("version=")) {
				version = URLDecoder.decode(parameter.substring("version=".length()), StandardCharsets.UTF_8);
			}
		}
		boolean update = newestVersion != null && version != null && !version.isEmpty() && !version.equals(newestVersion);
		respond(exchange, 200, update ? (newestVersion + "\n").getBytes(StandardCharsets.UTF_8) : new byte[0], "text/plain");
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new UpdateServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null).getUrl() + "/update");
	}
}
