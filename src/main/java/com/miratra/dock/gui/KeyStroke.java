/*
 * Represents a key combination as a modifier mask and a key code, normalised so that lower-case
 * letters become upper case and only modifier bits are kept. getDisplayText and parse convert
 * between a stroke and text like "Ctrl+Shift+F3" using two name tables, and write and read store
 * that text under a name in the settings XML. equals and hashCode compare both parts, which is
 * what key-press matching relies on.
 */
package com.miratra.dock.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import bravarix.ConfigException;
import bravarix.XmlReader;
import bravarix.XmlWriter;

/**
 * An SWT accelerator: modifier mask plus key code (letters upper case). Its text, e.g. "Ctrl+Shift+F3", is shown in
 * menus and stored in the settings files.
 */
public final class KeyStroke {
	/**
	 * Insertion order fixes the order in which modifiers are printed: Ctrl, Alt, Shift, Cmd.
	 */
	private static final Map<Integer, String> MODIFIER_NAMES = new LinkedHashMap<>();
	private static final Map<Integer, String> KEY_NAMES = new LinkedHashMap<>();

	static {
		MODIFIER_NAMES.put(SWT.CTRL, "Ctrl");
		MODIFIER_NAMES.put(SWT.ALT, "Alt");
		MODIFIER_NAMES.put(SWT.SHIFT, "Shift");
		MODIFIER_NAMES.put(SWT.COMMAND, "Cmd");
		// Names F1 to F12 by counting up from SWT.F1, which needs SWT's function-key codes to be
		// consecutive.
		for (int i = 0; i < 12; i++) {
			KEY_NAMES.put(SWT.F1 + i, "F" + (i + 1));
		}
		KEY_NAMES.put(SWT.ARROW_UP, "Up");
		KEY_NAMES.put(SWT.ARROW_DOWN, "Down");
		KEY_NAMES.put(SWT.ARROW_LEFT, "Left");
		KEY_NAMES.put(SWT.ARROW_RIGHT, "Right");
		KEY_NAMES.put(SWT.HOME, "Home");
		KEY_NAMES.put(SWT.END, "End");
		KEY_NAMES.put(SWT.PAGE_UP, "PageUp");
		KEY_NAMES.put(SWT.PAGE_DOWN, "PageDown");
		KEY_NAMES.put(SWT.INSERT, "Insert");
		KEY_NAMES.put((int) SWT.DEL, "Delete");
		KEY_NAMES.put((int) SWT.BS, "Backspace");
		KEY_NAMES.put((int) SWT.CR, "Enter");
		KEY_NAMES.put((int) SWT.ESC, "Esc");
		KEY_NAMES.put((int) SWT.TAB, "Tab");
		KEY_NAMES.put((int) ' ', "Space");
		KEY_NAMES.put(SWT.KEYPAD_ADD, "Num+");
		KEY_NAMES.put(SWT.KEYPAD_SUBTRACT, "Num-");
		KEY_NAMES.put(SWT.KEYPAD_MULTIPLY, "Num*");
		KEY_NAMES.put(SWT.KEYPAD_DIVIDE, "Num/");
	}

	private final int modifiers;
	private final int keyCode;

	private KeyStroke(final int modifiers, final int keyCode) {
		this.modifiers = modifiers;
		this.keyCode = keyCode;
	}

	@NotNull
	public static KeyStroke of(final int modifiers, final int keyCode) {
		// Upper-cases letters, so a press of 'a' and a parsed "a" or "A" give the same stroke.
		final int key = keyCode >= 'a' && keyCode <= 'z' ? Character.toUpperCase(keyCode) : keyCode;
		// Masks out bits that are not modifiers, such as mouse-button state.
		return new KeyStroke(modifiers & SWT.MODIFIER_MASK, key);
	}

	/**
	 * Parses the text {@link #getDisplayText()} gives.
	 */
	@NotNull
	public static KeyStroke parse(@NotNull final String text) throws ConfigException {
		// Splits on '+' only when a character follows it, so "Ctrl++" yields "Ctrl" and "+", and
		// the plus key can be the last part.
		final String[] parts = text.split("\\+(?=.)");
		int modifiers = 0;
		// Every part except the last must be a modifier name, matched without regard to case.
		for (int i = 0; i < parts.length - 1; i++) {
			final Integer modifier = findCode(MODIFIER_NAMES, parts[i]);
			if (modifier == null) {
				throw new ConfigException("Unknown modifier '" + parts[i] + "' in key stroke '" + text + "'");
			}
			modifiers |= modifier;
		}
		final String keyName = parts[parts.length - 1];
		// Named keys are tried first; otherwise the key must be a single character, so "Alt+1"
		// parses while "Ctrl+Foo" throws.
		final Integer key = findCode(KEY_NAMES, keyName);
		if (key != null) {
			return of(modifiers, key);
		}
		if (keyName.length() != 1) {
			throw new ConfigException("Unknown key '" + keyName + "' in key stroke '" + text + "'");
		}
		return of(modifiers, keyName.charAt(0));
	}

	public static void write(@NotNull final String name, @Nullable final KeyStroke keyStroke, @NotNull final XmlWriter writer) throws ConfigException {
		// A null stroke is written as null text, which read turns back into null.
		writer.writeString(name, keyStroke != null ? keyStroke.getDisplayText() : null);
	}

	@Nullable
	public static KeyStroke read(@NotNull final String name, @NotNull final XmlReader reader) throws ConfigException {
		final String text = reader.readString(name, null);
		return text != null ? parse(text) : null;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getModifiers() {
		return modifiers;
	}

	@NotNull
	public String getDisplayText() {
		final StringBuilder builder = new StringBuilder();
		for (final Map.Entry<Integer, String> entry : MODIFIER_NAMES.entrySet()) {
			if ((modifiers & entry.getKey()) != 0) {
				builder.append(entry.getValue()).append('+');
			}
		}
		final String keyName = KEY_NAMES.get(keyCode);
		// A key without a name prints as its character, so Ctrl with 'S' gives "Ctrl+S".
		return builder.append(keyName != null ? keyName : String.valueOf((char) keyCode)).toString();
	}

	@Nullable
	private static Integer findCode(final Map<Integer, String> names, final String name) {
		for (final Map.Entry<Integer, String> entry : names.entrySet()) {
			// The match ignores case, so "ctrl+shift+f3" parses the same as "Ctrl+Shift+F3".
			if (entry.getValue().equalsIgnoreCase(name)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof KeyStroke && ((KeyStroke) o).modifiers == modifiers && ((KeyStroke) o).keyCode == keyCode;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both use only the mask and the key code.
		return 31 * modifiers + keyCode;
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
