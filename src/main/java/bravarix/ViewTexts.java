package bravarix;

/**
 * Menu labels of the view commands.
 */
final class ViewTexts {
	private ViewTexts() {
	}

	static String setSyntax() {
		return "Set Syntax...";
	}

	static String viewSettings() {
		return "View Settings...";
	}
}
