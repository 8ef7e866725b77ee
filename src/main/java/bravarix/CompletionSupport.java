package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.KeyStroke;

/**
 * Holds the key stroke of word completion in the text editors.
 */
public final class CompletionSupport {
	private static KeyStroke completionKeyStroke = DefaultKeyStrokes.COMPLETION;

	private CompletionSupport() {
	}

	@NotNull
	public static KeyStroke getCompletionKeyStroke() {
		return completionKeyStroke;
	}

	public static void setCompletionKeyStroke(@NotNull final KeyStroke keyStroke) {
		completionKeyStroke = keyStroke;
	}
}
