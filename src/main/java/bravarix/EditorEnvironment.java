package bravarix;

import org.eclipse.swt.widgets.Display;

/** Application services for split editors and the registry of the open ones. */
public interface EditorEnvironment {
	EditingOptions getEditingOptions();

	DisplaySettings createRenderSettings(Display display);

	LabelFactory getLabelFactory();

	/** The diff options used when content is set without any. */
	DiffOptions getDisplayModeSettings();

	void register(SplitEditorView view);

	void unregister(SplitEditorView view);
}
