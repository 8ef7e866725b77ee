package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.KeyStroke;
import com.miratra.dock.gui.ShortcutKeys;

/**
 * The keyboard conventions of the running platform, with the configured completion key stroke.
 */
final class PlatformShortcuts {
	private PlatformShortcuts() {
	}

	@NotNull
	static ShortcutKeys current() {
		final KeyStroke completion = CompletionSupport.getCompletionKeyStroke();
		return new ShortcutKeys() {
			@Override
			public int primaryModifier() {
				return completion.getModifiers();
			}

			@Override
			public int completionKey() {
				return completion.getKeyCode();
			}
		};
	}
}
