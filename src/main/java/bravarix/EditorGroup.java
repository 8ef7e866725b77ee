package bravarix;

/** A group of text editors whose font, tabs, read-only state and spacing are set together. */
public interface EditorGroup {
	void addGroupListener(GroupListener listener);

	void setFontProvider(FontProvider fontProvider);

	void setTabSize(int tabSize);

	void setReadOnly(boolean readOnly);

	void setLineSpacing(int space);

	void setDisplayMode(DisplayMode mode);

	boolean isDisposed();

	TextEditor getActiveEditor();
}
