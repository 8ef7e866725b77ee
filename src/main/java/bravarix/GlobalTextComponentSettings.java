package bravarix;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of the built-in text editors.
 */
public class GlobalTextComponentSettings implements Persistable {
	/**
	 * The data key under which {@link #applyTo} leaves the editor settings for the text components.
	 */
	public static final String DATA_KEY = "bravarix.textSettings";

	private EditorSettings editorSettings;

	public static void register(@NotNull ComponentRegistry registry) {
		registry.register("globalTextComponentSettings", GlobalTextComponentSettings.class, GlobalTextComponentSettings::new);
	}

	@NotNull
	public EditorSettings getEditorSettings() {
		if (editorSettings == null) {
			editorSettings = new EditorSettings();
		}
		return editorSettings;
	}

	/**
	 * Hands the editor settings to the text components of the control, or of the whole display when it is null.
	 */
	public void applyTo(@NotNull Display display, @Nullable Control control) {
		if (control != null) {
			control.setData(DATA_KEY, getEditorSettings());
		} else {
			display.setData(DATA_KEY, getEditorSettings());
		}
	}

	@Override
	public void writeTo(@NotNull XmlWriter writer) throws ConfigException {
		writer.writeObject("editorSettings", editorSettings);
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) throws ConfigException {
		editorSettings = (EditorSettings) reader.readObject("editorSettings", editorSettings);
	}
}
