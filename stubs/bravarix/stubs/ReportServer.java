/*
 * STAND-IN for the crash-report and feedback servers: every POSTed report is kept as report-<n>.txt in
 * the folder it is given and answered 200. Run: ReportServer <port> <folder>, then start the program with
 * -DbugReport.url=http://127.0.0.1:<port>/bugreport (or -Dfeedback.url=http://127.0.0.1:<port>/feedback)
 */
package bravarix.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;

public final class ReportServer extends StubServer {
	private final File folder;
	private final AtomicInteger count = new AtomicInteger();

	public ReportServer(int port, File folder) throws IOException {
		super(port);
		this.folder = folder;
		folder.mkdirs();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			respond(exchange, 405, new byte[0], "text/plain");
			return;
		}
		try (InputStream in = exchange.getRequestBody()) {
			Files.copy(in, new File(folder, "report-" + count.incrementAndGet() + ".txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		respond(exchange, 200, "OK".getBytes(), "text/plain");
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new ReportServer(Integer.parseInt(args[0]), new File(args[1])).getUrl() + "/bugreport");
	}
}
