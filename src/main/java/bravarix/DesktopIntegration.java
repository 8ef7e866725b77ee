package bravarix;

import java.awt.Desktop;
import java.net.URI;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Desktop hooks: the global crash handler and opening URLs in the default browser. */
public final class DesktopIntegration {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.desktop");

	private DesktopIntegration() {
	}

	public static void setExceptionHandler(@NotNull ExceptionHandler handler) {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** Opens the URL in the default browser; failures are only logged. */
	public static void openUrl(@NotNull String url) {
		try {
			if (Program.launch(url)) {
				return;
			}
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
			LOG.warn("No browser to open " + url);
		} catch (Exception ex) {
			LOG.warn("Could not open " + url, ex);
		}
	}
}
