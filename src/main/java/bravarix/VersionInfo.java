/*
 * Declares getters only, so implementations hand out build values with no way to change them
 * through this type.
 */
package bravarix;

import java.util.Date;

/**
 * Read-only build and version information.
 */
public interface VersionInfo {
	String getReleaseName();

	Date getBuildDate();

	Integer getBuildNumber();

	String getCommitId();

	String getDisplayedVersion();

	String getMajorVersion();

	boolean isPerpetual();

	Date getStartDate();
}
