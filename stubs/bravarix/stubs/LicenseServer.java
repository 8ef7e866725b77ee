/*
 * STAND-IN for the licence server: refuses every request (HTTP 403) and never hands out a licence; it
 * keeps the paths and queries it was asked for (licence requests, server pings). Run: LicenseServer
 * <port>, then start the program with -Dlicense.server=127.0.0.1:<port> and
 * -Dlicense.serverPing.url=http://127.0.0.1:<port>/ping?email=${email}
 */
package bravarix.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;

public final class LicenseServer extends StubServer {
	private final List<String> requests = new CopyOnWriteArrayList<>();

	public LicenseServer(int port) throws IOException {
		super(port);
	}

	/** The requests received so far: the raw path and query, then the body of a POST. */
	public List<String> getRequests() {
		return requests;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() != null ? "?" + exchange.getRequestURI().getRawQuery() : "") + (body.isEmpty() ? "" : " " + body));
		respond(exchange, 403, "refused".getBytes(StandardCharsets.UTF_8), "text/plain");
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new LicenseServer(Integer.parseInt(args[0])).getUrl());
	}
}
