package bravarix;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * The application's text font and the services its split editors share; every open split editor is
 * registered here and gets the text font.
 */
public class FontProvider implements EditorEnvironment {
	private final EditingOptions editingOptions;
	private final List<SplitEditorView> views = new ArrayList<>();
	private Font sharedFont;

	public FontProvider(EditingOptions editingOptions) {
		this.editingOptions = editingOptions;
	}

	/** A new text font; the caller disposes it. */
	public Font createFont(Display display) {
		return new Font(display, "Monospace", 10, SWT.NORMAL);
	}

	/** The text font shared by the display's widgets; it is not disposed by them. */
	public Font forDisplay(Display display) {
		if (sharedFont == null)
			sharedFont = createFont(display);
		return sharedFont;
	}

	@Override
	public EditingOptions getEditingOptions() {
		return editingOptions;
	}

	@Override
	public DisplaySettings createRenderSettings(Display display) {
		return new DisplaySettings();
	}

	@Override
	public LabelFactory getLabelFactory() {
		return text -> text;
	}

	@Override
	public DiffOptions getDisplayModeSettings() {
		return new DiffOptions(false, StandardCharsets.UTF_8);
	}

	@Override
	public void register(SplitEditorView view) {
		views.add(view);
		view.setFontProvider(this);
	}

	@Override
	public void unregister(SplitEditorView view) {
		views.remove(view);
	}
}
