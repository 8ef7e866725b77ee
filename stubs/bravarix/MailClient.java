/*
 * STAND-IN for the Windows mail-client integration (MAPI), which is outside code: it builds a mailto: link
 * and launches it on the executor. An attachment cannot travel in a mailto: link; it is only logged.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MailClient {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.mailClient");

	private MailClient() {
	}

	public static void send(@NotNull String to, @Nullable String subject, @Nullable String body, @Nullable File attachment, @NotNull MailSource executor) throws IOException {
		String link = mailto(to, subject, body);
		if (attachment != null) {
			LOG.info("Attach " + attachment + " to the mail yourself; mailto: links cannot carry attachments.");
		}
		Display display = Display.getCurrent();
		if (display == null) {
			throw new IOException("No display to launch the mail client on");
		}
		executor.execute(() -> display.asyncExec(() -> {
			if (!Program.launch(link)) {
				LOG.error("Could not launch the mail client for " + link);
			}
		}));
	}

	@NotNull
	static String mailto(@NotNull String to, @Nullable String subject, @Nullable String body) {
		StringBuilder link = new StringBuilder("mailto:").append(to);
		char separator = '?';
		if (subject != null) {
			link.append(separator).append("subject=").append(encode(subject));
			separator = '&';
		}
		if (body != null && !body.isEmpty()) {
			link.append(separator).append("body=").append(encode(body));
		}
		return link.toString();
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
