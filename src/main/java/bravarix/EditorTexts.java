/*
 * Returns fixed English menu labels for the editor commands, one static method per label, from a
 * class that cannot be instantiated.
 */
package bravarix;

/**
 * Menu labels of the editor commands.
 */
final class EditorTexts {
	private EditorTexts() {
	}

	static String copy() {
		return "Copy";
	}

	static String find() {
		return "Find...";
	}

	static String findNext() {
		return "Find Next";
	}

	static String findPrevious() {
		return "Find Previous";
	}

	static String replace() {
		return "Replace...";
	}

	static String gotoLine() {
		return "Go to Line...";
	}
}
