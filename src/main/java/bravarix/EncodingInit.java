/*
 * Logs the JVM default charset and the charset used for file names at most once, and shows error
 * messages in a message box on the UI thread.
 */
package bravarix;

import java.nio.charset.Charset;

import com.miratra.dock.gui.UiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Sets up once which charsets file names and texts use.
 */
public final class EncodingInit {
	/**
	 * Volatile so ensureInitialized can check it without the lock; initialize checks it again
	 * under the class lock, so the logging runs only once.
	 */
	private static volatile boolean initialized;

	private EncodingInit() {
	}

	public static synchronized void initialize() {
		if (initialized) {
			return;
		}
		// Set before the logging, so a failure while logging does not make later calls try again.
		initialized = true;
		// sun.jnu.encoding is the JVM property for the encoding of file names; when it is absent,
		// the default charset name is logged.
		final String fileNameEncoding = System.getProperty("sun.jnu.encoding", Charset.defaultCharset().name());
		LoggerFactory.getLogger("bravarix.system").info("default charset " + Encodings.DEFAULT + ", file names in " + fileNameEncoding);
	}

	public static void ensureInitialized() {
		if (!initialized) {
			initialize();
		}
	}

	public static void showError(@NotNull final String message) {
		UiThread.runLater(() -> {
			final Shell shell = Display.getDefault().getActiveShell();
			// Falls back to a new top-level shell when no shell is active, so the box still gets a
			// parent.
			final MessageBox box = new MessageBox(shell != null ? shell : new Shell(Display.getDefault()), SWT.ICON_ERROR | SWT.OK);
			box.setText(ProductInfo.getName());
			box.setMessage(message);
			box.open();
		});
	}
}
