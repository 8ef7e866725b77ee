package bravarix;

/** Owner told about a split editor once it is built. */
public interface EditorHost {
	void register(SplitEditorView view);
}
