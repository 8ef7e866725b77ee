/*
 * Drives the Help menu of the main window. Send Feedback is tested first against a local
 * ReportServer and then against a port with no listener, and Contact Support is tested against a
 * mailto handler registered in the test's XDG data directory. The feedback.url system property
 * points the form at each endpoint and is cleared in finally. The feedback form and the result
 * message box each run a modal event loop, so send() schedules timer callbacks that look for the
 * shell, fill or read it and close it, and they retry every 100 ms until the shell appears.
 */
package bravarix;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bravarix.stubs.ReportServer;

import static bravarix.TestApplication.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J33: Help|Send Feedback posts the form's text to the feedback server, and a message box tells how it went; Help|Contact Support opens a mail. */
class FeedbackTest {
	@TempDir
	Path temp;

	@Test
	void sentFeedbackIsThankedForAndARefusedOneRegretted() throws Exception {
		final Application application = TestApplication.create(temp.resolve("config").toFile());
		final AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		final File folder = temp.resolve("feedback").toFile();
		// Port 0 lets the server pick a free port, which getUrl then reports.
		try (ReportServer server = new ReportServer(0, folder)) {
			System.setProperty("feedback.url", server.getUrl() + "/feedback");
			assertEquals(List.of("Thank you for your feedback!", "Your feedback has been successfully sent to " + ProductInfo.getFeedbackAddress() + "."),
			             send(window, "The origins view is great."));
			// The text sent through the form is expected in the server's first report file,
			// unchanged.
			assertEquals("The origins view is great.", Files.readString(new File(folder, "report-1.txt").toPath()));

			final int closedPort;
			// The socket is opened on a free port and closed again, leaving a port with no
			// listener, so the next send gets "Connection refused".
			try (ServerSocket socket = new ServerSocket(0)) {
				closedPort = socket.getLocalPort();
			}
			System.setProperty("feedback.url", "http://127.0.0.1:" + closedPort + "/feedback");
			final List<String> refused = send(window, "Once more.");
			assertEquals("Sorry, your feedback could not be submitted.", refused.get(0));
			assertEquals("An error occurred while sending your feedback to 127.0.0.1.\nDetails:Connection refused", refused.get(1));
			// Only the first report is in the folder, so the refused send wrote nothing.
			assertEquals(1, folder.list().length);
		} finally {
			System.clearProperty("feedback.url");
			window.getShell().dispose();
		}
	}

	@Test
	void contactSupportHandsAMailtoLinkToTheDesktop() throws Exception {
		// pom.xml sets XDG_DATA_HOME to target/xdg-data; there a mailto: handler writes the link it gets to a file
		final Path applications = Path.of(System.getenv("XDG_DATA_HOME"), "applications");
		Files.createDirectories(applications);
		final Path link = temp.resolve("link.txt");
		final Path handler = applications.resolve("mail-recorder.sh");
		// The handler script writes its first argument, the mailto link, into link.txt.
		Files.writeString(handler, "#!/bin/sh\nprintf '%s' \"$1\" > '" + link + "'\n");
		assertTrue(handler.toFile().setExecutable(true));
		Files.writeString(applications.resolve("mail-recorder.desktop"),
		                  "[Desktop Entry]\nType=Application\nName=Mail Recorder\nExec=" + handler + " %u\nMimeType=x-scheme-handler/mailto;\n");
		// mimeapps.list makes the recorder's desktop entry the default mailto handler, so the
		// desktop hand-off reaches the script.
		Files.writeString(applications.resolve("mimeapps.list"), "[Default Applications]\nx-scheme-handler/mailto=mail-recorder.desktop\n");
		final Application application = TestApplication.create(temp.resolve("config").toFile());
		final AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		try {
			final MenuItem contactSupport = window.getShell().getMenuBar().getItem(7).getMenu().getItem(2);
			assertEquals("Contact Support...", contactSupport.getText());
			contactSupport.notifyListeners(SWT.Selection, new Event());
			// The file may exist before the script finishes writing it, so the test pauses briefly
			// before reading.
			TestApplication.waitFor("the mail client", () -> Files.exists(link));
			Thread.sleep(100);
			assertEquals("mailto:" + ProductInfo.getFeedbackAddress() + "?SUBJECT=" + ProductInfo.getName(), Files.readString(link));
		} finally {
			window.getShell().dispose();
		}
	}

	/** Sends the text through the Help menu's form and returns the texts of the message box that follows, once closed. */
	private static List<String> send(final AnnotateView window, final String feedback) throws InterruptedException {
		final Display display = window.getShell().getDisplay();
		final List<String> result = new ArrayList<>();
		// Fills the form's first text field and presses its default button; until the form is
		// visible the callback re-arms itself.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				final Shell form = findShell(display, "Send Feedback");
				if (form == null) {
					display.timerExec(100, this);
					return;
				}
				find(form, Text.class).get(0).setText(feedback);
				form.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		});
		final MenuItem help = window.getShell().getMenuBar().getItem(7);
		final MenuItem sendFeedback = help.getMenu().getItem(1);
		assertEquals("Send Feedback...", sendFeedback.getText());
		// Opening the form blocks in its event loop until the form closes, and the first timer
		// fires inside that loop.
		sendFeedback.notifyListeners(SWT.Selection, new Event());
		display.timerExec(100, new Runnable() { // the message box runs its own event loop
			@Override
			public void run() {
				for (final Shell shell : display.getShells()) {
					// The box's title ends in "feedback!" on success and in "submitted." on
					// failure; only its non-empty labels are collected.
					if (shell.isVisible() && (shell.getText().endsWith("feedback!") || shell.getText().endsWith("submitted."))) {
						for (final Label label : find(shell, Label.class)) {
							if (!label.getText().isEmpty()) {
								result.add(label.getText());
							}
						}
						// Pressing the default button closes the message box, so the blocked menu
						// call returns.
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		TestApplication.waitFor("the result message", () -> !result.isEmpty());
		return result;
	}

	/**
	 * Returns the first visible shell whose title matches exactly, or null when none is open yet.
	 */
	private static Shell findShell(final Display display, final String title) {
		for (final Shell shell : display.getShells()) {
			if (shell.isVisible() && title.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}
}
