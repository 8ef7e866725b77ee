package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * What the last update check found: the newest version the update server offers, or null.
 */
public final class UpdateModel {
	private volatile String newestVersion;

	@Nullable
	public String getNewestVersion() {
		return newestVersion;
	}

	void setNewestVersion(@Nullable final String newestVersion) {
		this.newestVersion = newestVersion;
	}
}
