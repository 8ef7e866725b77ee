package bravarix;

/**
 * Labels of the licence agreement page and the register dialog.
 */
final class LicenseTexts {
	private LicenseTexts() {
	}

	static String getAcceptLabel() {
		return "I accept the license agreement";
	}

	static String getShowLicenseLabel() {
		return "<a>Show license agreement</a>";
	}

	static String getRegisterTitle() {
		return "Register BravaRix";
	}

	static String getRegisterButton() {
		return "Register";
	}

	static String getLicenseFileLabel() {
		return "License file";
	}
}
