package com.miratra.dock.gui;

/**
 * The keyboard conventions of a platform.
 */
public interface ShortcutKeys {
	int primaryModifier();

	/**
	 * The key that, with {@link #primaryModifier()}, completes a word.
	 */
	int completionKey();
}
