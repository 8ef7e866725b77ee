package bravarix;

/** Copies a change's lines from its pane over the counterpart's lines in the other pane. */
class PaneChangeCopier implements ChangeCopier {
	private final SplitEditorView view;
	private final EditorPane left;
	private final EditorPane right;
	private final ActivePaneTracker tracker;
	private final ChangeOptions options;

	PaneChangeCopier(SplitEditorView view, EditorPane left, EditorPane right, ActivePaneTracker tracker, ChangeOptions options) {
		this.view = view;
		this.left = left;
		this.right = right;
		this.tracker = tracker;
		this.options = options;
	}

	/** reverse copies the other way, from otherChange into change. The edit itself makes the view recompute the diff. */
	@Override
	public void copy(DiffChange change, DiffChange otherChange, boolean reverse, SyncMode syncMode) {
		DiffChange source = reverse ? otherChange : change;
		DiffChange target = reverse ? change : otherChange;
		EditorPane sourcePane = source.leftSide ? left : right;
		EditorPane targetPane = target.leftSide ? left : right;
		targetPane.replaceLines(target.start, target.end, sourcePane.getLinesText(source.start, source.end));
		if (options.getPostChangeBehavior() == PostChangeBehavior.FOCUS_NEXT_CHANGE) {
			tracker.setActive(sourcePane);
			view.isDiffVisible(true);
		}
	}
}
