package bravarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The update check: asks the update server ("update.url") for the newest version of this major version and keeps
 * the answer in its model. The server answers the newest version's name as its first line, or nothing.
 */
public final class UpdateDialog {
	private final UpdateModel model = new UpdateModel();
	private final ProxySettings proxy;
	private volatile boolean enabled;

	public UpdateDialog(@NotNull final ProxySettings proxy) {
		this.proxy = proxy;
	}

	@NotNull
	public UpdateModel getModel() {
		return model;
	}

	/**
	 * Tells the owner window what the last update check found.
	 */
	public void report(@NotNull final ErrorHandler owner) {
		final String newest = model.getNewestVersion();
		Dialogs.showInfo(owner.getShell(), "Update Check", newest != null ? ProductInfo.getName() + " " + newest + " is available."
			: "No newer version of " + ProductInfo.getName() + " is known.", false, owner);
	}

	public void prepare(final boolean enabled, @NotNull final ConnectionContext connectionContext) {
		this.enabled = enabled;
	}

	public void check(@NotNull final MailSource executor, @NotNull final ConnectionContext connectionContext, @NotNull final Map context) {
		if (!enabled) {
			return;
		}
		executor.execute(() -> {
			final String url = Settings.getString("update.url", "http://www.vendor.example/bravarix/update") + "?version="
				+ BuildInfo.getInstance().getDisplayedVersion() + (context.containsKey("upgradefailed") ? "&upgradefailed=" + context.get("upgradefailed") : "");
			try {
				final URLConnection connection = UrlConnections.open(new URL(url), proxy, connectionContext);
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
					final String line = reader.readLine();
					model.setNewestVersion(line == null || line.isBlank() ? null : line.trim());
				}
			}
			catch (IOException e) {
				LoggerFactory.getLogger("bravarix.update").warn("update check failed: " + e.getMessage());
			}
		});
	}
}
