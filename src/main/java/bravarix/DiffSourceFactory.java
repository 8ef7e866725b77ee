package bravarix;

/** Host of the compare views' diff panels, which show fixed file versions: their panes are never edited. */
public class DiffSourceFactory implements EditorHost {
	public DiffSourceFactory() {
	}

	@Override
	public void register(SplitEditorView view) {
		view.setReadOnly(true);
	}
}
