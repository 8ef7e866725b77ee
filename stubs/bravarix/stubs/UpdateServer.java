/*
 * STAND-IN for the update server: the update check (UpdateDialog, setting update.url) reads the newest
 * version's name from the first line of the answer; this stand-in always answers nothing, i.e. no
 * update, and counts the checks it got. Run: UpdateServer <port>, then start the program with
 * -Dupdate.url=http://127.0.0.1:<port>/update
 */
package bravarix.stubs;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;

public final class UpdateServer extends StubServer {
	private final AtomicInteger checks = new AtomicInteger();

	public UpdateServer(int port) throws IOException {
		super(port);
	}

	public int getChecks() {
		return checks.get();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		checks.incrementAndGet();
		respond(exchange, 200, new byte[0], "text/plain");
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new UpdateServer(Integer.parseInt(args[0])).getUrl() + "/update");
	}
}
