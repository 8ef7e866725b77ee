/*
 * Supplies the fixed texts the register dialog shows when no file is chosen or the chosen file is
 * not a valid licence.
 */
package bravarix;

/**
 * Messages of the register dialog.
 */
final class LicenseMessages {
	private LicenseMessages() {
	}

	static String getNoFileSelected() {
		return "Please select the license file.";
	}

	static String getInvalidLicenseTitle() {
		return "The selected file is not a valid license.";
	}

	static String getInvalidLicenseDetails() {
		return "Please select the license file you have received by email.";
	}
}
