/*
 * Three end-to-end checks on application services. A loopback socket plays an HTTP proxy and
 * records the Proxy-Authorization header of each request, proving the stored user and password are
 * sent after a 407. A truncated settings file is loaded on a background thread while an SWT timer
 * on the display thread finds the "Start Up" dialog, reads its labels and dismisses it. Opening a
 * file in a real Git repository must post no crash report to a stub report server, while opening
 * it again after the repository config is corrupted must post one.
 */
package bravarix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bravarix.stubs.ReportServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Issue 20: the proxy's credentials (3), settings files that fail to load (5) and no crash report for a normal file open (6). */
class ServicesIssuesTest {
	@TempDir
	Path temp;

	@Test
	void aProxyAskingForCredentialsGetsTheStoredUserAndPassword() throws Exception {
		// Synchronized because the recorder thread adds entries while the test thread polls the
		// size.
		final List<String> authorizations = Collections.synchronizedList(new ArrayList<>());
		try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			final Thread recorder = new Thread(() -> { // answers 407 until a request brings credentials
				while (true) {
					try (Socket socket = proxy.accept()) {
						final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
						String authorization = "";
						// Reads header lines up to the blank line that ends the header, or to end
						// of stream, matching the header name in any case.
						for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
							if (line.toLowerCase().startsWith("proxy-authorization:")) {
								authorization = line.substring("proxy-authorization:".length()).trim();
							}
						}
						authorizations.add(authorization);
						// An empty header gets the Basic challenge. A request with credentials
						// gets 404, which ends the exchange without forwarding anything.
						final String status = authorization.isEmpty() ? "407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"proxy\"" : "404 Not Found";
						socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
					} catch (IOException e) {
						// Closing the ServerSocket at the end of the try makes accept throw, which
						// ends this thread.
						return;
					}
				}
			});
			recorder.start();
			final Application application = TestApplication.create(temp.resolve("config").toFile());
			// Points the application's proxy settings at the recorder, with the user name and the
			// stored password it is expected to send.
			final ProxySettings settings = application.getSession().getPreferences().getProxy();
			settings.setEnabled(true);
			settings.setHost("127.0.0.1");
			settings.setPort(proxy.getLocalPort());
			settings.setUser("jane");
			application.getSession().getPreferences().getProxyPassword().setPassword("secret");
			// The avatar request targets a loopback address. The proxy only records that request
			// and never connects to it.
			System.setProperty("avatar.serverUrl", "http://127.0.0.1:1/avatar/{0}.jpg?s={1}");
			application.getGravatarCache().requestIcon("alice@example.org", image -> {
			});
			final long end = System.currentTimeMillis() + 5000;
			// Polls for up to 5 seconds until both the challenged request and its retry have
			// arrived. If fewer arrive, the assertion below fails and shows what was recorded.
			while (authorizations.size() < 2 && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			// First request without credentials, then the retry carrying "jane:secret" in Base64.
			assertEquals(List.of("", "Basic " + Base64.getEncoder().encodeToString("jane:secret".getBytes(StandardCharsets.UTF_8))), authorizations);
		} finally {
			// Cleared even on failure, so other tests do not inherit this server URL.
			System.clearProperty("avatar.serverUrl");
		}
	}

	@Test
	void theStartNamesASettingsFileThatCouldNotBeRead() throws Exception {
		final AppPaths paths = AppPaths.create("2", temp.toFile());
		paths.getSettingsRoot().mkdirs();
		final File broken = new File(paths.getSettingsRoot(), "settings.xml");
		// An unclosed root element, so the XML cannot be parsed.
		Files.writeString(broken.toPath(), "<Preferences type=\"Preferences\">");
		final Thread start = new Thread(() -> { // off the UI thread, as BravaRixCommand.runStartup loads the settings
			// Filled by SettingsManager with the files it failed to read, then handed to
			// registerRepositoryHandle, whose dialog is expected to list them.
			final Set failedFiles = new HashSet();
			final SettingsManager settings = new SettingsManager(failedFiles, paths, new PathVariablesBuilder());
			new BravaRixCommand(new String[0]).registerRepositoryHandle(RepositoryHandles.create(settings.getNotifications()), failedFiles);
		});
		final Display display = Display.getDefault();
		final List<String> shown = new ArrayList<>();
		// Runs on the display thread every 100 ms. Once a visible "Start Up" shell exists, it
		// copies its label texts and presses the default button; otherwise it reschedules itself.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (final Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getText().equals("Start Up")) {
						TestApplication.find(shell, Label.class).forEach(label -> shown.add(label.getText()));
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		start.start();
		// waitFor pumps the SWT event loop. Without it, neither the timer nor the dialog opened by
		// the start thread would run.
		TestApplication.waitFor("the start", () -> !start.isAlive());
		// The dialog must show the absolute path of the broken file.
		assertTrue(shown.contains(broken.getPath()), shown.toString());
	}

	@Test
	void openingAFileSendsNoCrashReportButADamagedRepositoryDoes() throws Exception {
		final File repoDir = temp.resolve("repo").toFile();
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "a");
			repo.commit(GitTestRepository.ALICE, "add");
		}
		final Application application = TestApplication.create(temp.resolve("config").toFile());
		final Preferences consent = application.getSession().getPreferences();
		// Turns sending on, so that a missing report means none was made, not that sending was
		// off.
		consent.setSendingEnabled(true);
		final AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		final File reports = temp.resolve("reports").toFile();
		try (ReportServer server = new ReportServer(0, reports)) {
			System.setProperty("bugReport.url", server.getUrl() + "/bugreport"); // instead of the one of defaults/bravarix.properties
			// Gives the reporter the stub server's URL, under which reports land as files in
			// reports.
			BugReporter.reportBug("1.2.3", 42, LoggerFactory.getDefaultLogger(), server.getUrl() + "/bugreport", new DefaultMailSource(), false);
			BugReporter.setConsent(consent);
			final BlameModel model = window.getBlamePanel().getBlameModel();
			window.openAtCommit(new File(repoDir, "a.txt"), null, null);
			// The blame is complete once its data is sealed.
			TestApplication.waitFor("the blame", () -> model.getBlameData() != null && model.getBlameData().isSealed());
			// Leaves half a second for any report that would still follow the opening.
			Thread.sleep(500);
			assertEquals(0, reports.list().length);

			// An unterminated section header makes the repository config unreadable, so the second
			// opening is expected to fail and be reported.
			Files.writeString(new File(repoDir, ".git/config").toPath(), "[core\nbroken");
			window.openAtCommit(new File(repoDir, "a.txt"), null, null);
			TestApplication.waitFor("a crash report", () -> reports.list().length > 0);
		} finally {
			System.clearProperty("bugReport.url");
			// Disposed in finally, so a failed assertion does not leave the window open.
			window.getShell().dispose();
		}
	}
}
