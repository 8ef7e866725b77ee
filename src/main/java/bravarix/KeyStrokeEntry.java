/*
 * Pairs a command id with an optional key stroke and stores both as XML; the no-argument
 * constructor leaves both fields null until readFrom fills them.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.KeyStroke;

/**
 * One stored command id to key stroke entry of accelerators.xml; no key stroke removes the command's default.
 */
final class KeyStrokeEntry implements Persistable {
	private ActionId actionId;
	private KeyStroke keyStroke;

	KeyStrokeEntry() {
	}

	KeyStrokeEntry(@NotNull final ActionId actionId, @Nullable final KeyStroke keyStroke) {
		this.actionId = actionId;
		this.keyStroke = keyStroke;
	}

	ActionId getActionId() {
		return actionId;
	}

	@Nullable
	KeyStroke getKeyStroke() {
		return keyStroke;
	}

	@Override
	public void writeTo(@NotNull final XmlWriter writer) throws ConfigException {
		writer.writeString("id", actionId.getValue());
		// A null key stroke is passed on unchanged, so KeyStroke.write decides how a removed
		// default is stored.
		KeyStroke.write("keystroke", keyStroke, writer);
	}

	@Override
	public void readFrom(@NotNull final XmlReader reader) throws ConfigException {
		// A missing id throws ConfigException before either field is assigned, so the entry keeps
		// its earlier values.
		final String id = reader.readString("id", null);
		if (id == null) {
			throw new ConfigException("Key stroke entry without id");
		}
		actionId = ActionId.of(id);
		keyStroke = KeyStroke.read("keystroke", reader);
	}
}
