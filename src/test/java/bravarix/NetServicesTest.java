/*
 * Runs four network features against local servers on free ports, which the code under test finds
 * through system properties or a passed URL. The features are avatar lookup by a hash of the
 * e-mail address, crash reports sent only with consent, the licence server ping with its
 * placeholders filled in, and the update check. Helpers hash strings, write small PNG files and
 * pump the SWT event loop while waiting.
 */
package bravarix;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bravarix.stubs.AvatarServer;
import bravarix.stubs.LicenseServer;
import bravarix.stubs.ReportServer;
import bravarix.stubs.UpdateServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Avatars, crash reports and the licence server ping against the stand-in servers (J30, J32, J34). */
class NetServicesTest {
	@TempDir
	Path temp;

	/**
	 * Lower-case hex of the MD5 digest of the UTF-8 bytes: BigInteger with signum 1 reads the
	 * digest as a positive number, and %032x pads with leading zeros to 32 digits.
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/**
	 * Writes a size-by-size PNG with 24-bit direct colour; the avatar test tells the images apart
	 * by their width.
	 */
	private static void writePng(File file, int size) {
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] {new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF))};
		loader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);
	}

	/**
	 * Dispatches UI events until the condition holds or ten seconds pass, sleeping 10 ms only when
	 * no event was waiting. On timeout it returns without an error, and the assertions after it
	 * fail.
	 */
	private static void waitFor(Display display, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	@Test
	void avatarsArriveByTheMd5OfTheLowerCaseEmailAndAMissingOneStaysBlank() throws Exception {
		File folder = temp.toFile();
		writePng(new File(folder, md5("alice@example.org") + ".png"), 5);
		writePng(new File(folder, md5("bob@example.org") + ".png"), 6);
		try (AvatarServer server = new AvatarServer(0, folder)) {
			System.setProperty("avatar.serverUrl", server.getAvatarUrlPattern());
			Display display = Display.getDefault();
			GravatarCache cache = new GravatarCache(new ProxySettings(), new ProxySettings(), display);
			Map<String, Image> shown = new HashMap<>();
			for (String email : new String[] {"Alice@Example.org", "bob@example.org", "carol@example.org"}) {
				// The test expects each callback to be called at once with an image, because the
				// waitFor condition reads the entries without a null check, and to be called again
				// later with the loaded avatar; carol has no file and keeps her first image.
				cache.requestIcon(email, image -> shown.put(email, image));
			}
			Image blank = shown.get("carol@example.org");
			assertNotNull(blank);
			waitFor(display, () -> shown.get("Alice@Example.org").getBounds().width == 5 && shown.get("bob@example.org").getBounds().width == 6);
			assertEquals(5, shown.get("Alice@Example.org").getBounds().width);
			assertEquals(6, shown.get("bob@example.org").getBounds().width);
			assertSame(blank, shown.get("carol@example.org"));
		} finally {
			System.clearProperty("avatar.serverUrl");
		}
	}

	@Test
	void aLoggedCrashReachesTheReportServerOnlyWithConsent() throws Exception {
		File folder = temp.resolve("reports").toFile();
		try (ReportServer server = new ReportServer(0, folder)) {
			DefaultMailSource executor = new DefaultMailSource();
			// Registers the reporter on the default logger with version 1.2.3 and build 42, and
			// the report is checked for both values below.
			BugReporter.reportBug("1.2.3", 42, LoggerFactory.getDefaultLogger(), server.getUrl() + "/bugreport", executor, false);
			// The first error is logged with consent off and must produce no report; only the
			// second, logged with consent on, may produce one.
			BugReporter.setConsent(consent(false));
			LoggerFactory.getLogger("bravarix.test").error("without consent", new IllegalStateException("not sent"));
			BugReporter.setConsent(consent(true));
			LoggerFactory.getLogger("bravarix.test").error("crashed", new IllegalStateException("kaputt"));
			long end = System.currentTimeMillis() + 10000;
			// Waits up to ten seconds for a first file, then waits 200 ms more, so that a second
			// report, if one were sent, would show up and break the count of one.
			while (folder.list().length == 0 && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			Thread.sleep(200);
			String[] reports = folder.list();
			assertEquals(1, reports.length);
			String report = Files.readString(new File(folder, reports[0]).toPath());
			assertTrue(report.contains("version: 1.2.3"));
			assertTrue(report.contains("build: 42"));
			assertTrue(report.contains("java.lang.IllegalStateException: kaputt"));
			// The stack trace is expected to include frames of this test class, where the
			// exception was created.
			assertTrue(report.contains("at bravarix.NetServicesTest"));
		}
	}

	/**
	 * Settings with a fixed answer for sending and a fixed machine id.
	 */
	private static CrashReportSettings consent(boolean enabled) {
		return new CrashReportSettings() {
			@Override
			public boolean isSendingEnabled() {
				return enabled;
			}

			@Override
			public String getMachineId() {
				return "test-machine";
			}
		};
	}

	@Test
	void theStartPingsTheLicenseServerWithItsPlaceholdersExpanded() throws Exception {
		try (LicenseServer server = new LicenseServer(0)) {
			Application application = TestApplication.create(temp.toFile());
			System.setProperty("bravarix.test.user", "jane doe");
			// ${email} and ${prop.bravarix.test.user} are placeholders; the expected path shows
			// the e-mail filled in as empty and the property's space form-encoded as +.
			System.setProperty("license.serverPing.url", server.getUrl() + "/ping?email=${email}&user=${prop.bravarix.test.user}");
			BravaRixCommand.pingLicenseServer(application);
			assertEquals(1, server.getRequests().size());
			// The count is checked right after the call without waiting, so the ping is expected
			// to have finished when pingLicenseServer returns.
			assertEquals("/ping?email=&user=jane+doe", server.getRequests().get(0));
		} finally {
			System.clearProperty("license.serverPing.url");
		}
	}

	@Test
	void theUpdateCheckFindsTheNewestVersionTheUpdateServerAnnounces() throws Exception {
		try (UpdateServer server = new UpdateServer(0, "99.0")) {
			System.setProperty("update.url", server.getUrl() + "/update");
			UpdateDialog updateDialog = new UpdateDialog(new ProxySettings());
			ConnectionContext context = new ConnectionContext(null, null);
			updateDialog.prepare(true, context);
			// This MailSource runs submitted and executed tasks on the calling thread, so the
			// check has finished when check returns.
			updateDialog.check(new MailSource() {
				@Override
				public void submit(Runnable runnable) {
					runnable.run();
				}

				@Override
				public void execute(Runnable runnable) {
					runnable.run();
				}
			}, context, new HashMap<>());
			// The server is expected to be asked once, and the version it announced, 99.0, is
			// reported as the newest.
			assertEquals(1, server.getChecks());
			assertEquals("99.0", updateDialog.getModel().getNewestVersion());
		} finally {
			System.clearProperty("update.url");
		}
	}
}
