package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Single-method callback invoked with the ValidatedField that changed.
 */
public interface EditorChangeListener {
	void editorChanged(@NotNull ValidatedField editor);
}
