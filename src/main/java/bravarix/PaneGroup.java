package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panes laid out together: the detail panes of a window (re-laid out when one changes its height or the host
 * its orientation), or the editor panes of a split view (one of them active, one highlight filter for all).
 */
public final class PaneGroup {
	@Nullable
	private final LayoutHost host;
	@Nullable
	private final SplitEditorContainer container;
	private final List<StyledText> panes = new ArrayList<>();
	private final List<EditorPane> editorPanes;
	@Nullable
	private HighlightFilter filter;

	public PaneGroup(@NotNull LayoutHost host) {
		this.host = host;
		this.container = null;
		this.editorPanes = Collections.emptyList();
	}

	PaneGroup(@NotNull SplitEditorContainer container, @NotNull List<EditorPane> panes) {
		this.host = null;
		this.container = container;
		this.editorPanes = panes;
	}

	/** Adds the text of a detail pane. */
	public void add(@NotNull StyledText pane) {
		panes.add(pane);
	}

	/**
	 * Lays out the detail panes again, e.g. after a height or the host's orientation changed; side by side
	 * they all get the height of the highest, so that the views below them line up.
	 */
	public void layoutPanes() {
		panes.removeIf(StyledText::isDisposed);
		int highest = 0;
		for (StyledText pane : panes) {
			highest = Math.max(highest, heightOf(pane));
		}
		for (StyledText pane : panes) {
			if (pane.getLayoutData() instanceof GridData data) {
				data.heightHint = host.isHorizontalLayout() ? highest : heightOf(pane);
			}
			pane.getParent().getParent().layout(new Control[] {pane}); // the header's row in the view's grid, too
		}
	}

	private static int heightOf(StyledText pane) {
		return pane.getLineCount() * pane.getLineHeight();
	}

	/** Lays out the split view. */
	public void layout() {
		container.getComposite().layout(true, true);
	}

	/** Makes the pane the active one: it gets the focus. */
	public void activate(@NotNull EditorPane pane) {
		pane.focus();
	}

	/** Sets the filter of the highlighted changes of all panes and repaints them. */
	public void applyFilter(@NotNull HighlightFilter filter) {
		this.filter = filter;
		for (EditorPane pane : editorPanes) {
			pane.refresh();
		}
	}

	@Nullable
	public HighlightFilter getFilter() {
		return filter;
	}
}
