package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The contents of a build properties resource.
 */
public final class BuildProperties {
	private final Integer buildNumber;
	private final Date buildDate;
	private final String version;

	BuildProperties(@Nullable final Integer buildNumber, @Nullable final Date buildDate, @NotNull final String version) {
		this.buildNumber = buildNumber;
		this.buildDate = buildDate;
		this.version = version;
	}

	@Nullable
	public Integer getBuildNumber() {
		return buildNumber;
	}

	@Nullable
	public Date getBuildDate() {
		return buildDate;
	}

	/**
	 * The version, "0" if the build did not set one.
	 */
	@NotNull
	public String getVersion() {
		return version;
	}
}
