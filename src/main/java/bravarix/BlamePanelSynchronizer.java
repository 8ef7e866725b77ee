/*
 * Maps the model's view mode and its wrap-lines flag onto the window's card panels and split
 * panes. synchronize applies both, records what it applied, updates the status bar and relayouts.
 * refreshIfIdle compares the model against those recorded values and calls synchronize only when
 * one of them differs and the model is not updating.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.SplitPane;

/**
 * Applies the current perspective of the model to the blame window: which cards are shown, which
 * panes are maximized and whether the line history is visible.
 */
public class BlamePanelSynchronizer {
	private final BlameModel model;
	private final SplitPane sashForm;
	private final SplitPane historySash;
	private final CardPanel rightPanel;
	private final Control commitFilesControl;
	private final Control originCandidatesControl;
	private final CardPanel leftPanel;
	private final Composite filesContent;
	private final Control diffsControl;
	private final StatusPanel statusBar;
	/**
	 * Last values applied by synchronize. syncedMode is null before the first call, so any
	 * non-null mode differs from it.
	 */
	private ViewMode syncedMode;
	private boolean syncedLineHistory;

	public BlamePanelSynchronizer(@NotNull BlameModel model, NavigationTree navigationTree, BlameFileView blameView, LineHistoryView lineHistory, BlameView originView,
	                              CommitCompare commitCompare, OriginCompare originCompare, OriginCandidatesView originCandidates, SplitPane mainSash,
	                              @NotNull SplitPane sashForm, @NotNull SplitPane historySash, @NotNull CardPanel rightPanel, @NotNull Control commitFilesControl,
	                              @NotNull Control originCandidatesControl, @NotNull CardPanel leftPanel, @NotNull Composite filesContent,
	                              @NotNull Control diffsControl, InlineHelp originPanel, @NotNull StatusPanel statusBar) {
		this.model = model;
		this.sashForm = sashForm;
		this.historySash = historySash;
		this.rightPanel = rightPanel;
		this.commitFilesControl = commitFilesControl;
		this.originCandidatesControl = originCandidatesControl;
		this.leftPanel = leftPanel;
		this.filesContent = filesContent;
		this.diffsControl = diffsControl;
		this.statusBar = statusBar;
	}

	public void synchronize() {
		ViewMode mode = model.getMode();
		switch (mode) {
			case files -> {
				leftPanel.showCard(filesContent);
				rightPanel.showCard(commitFilesControl);
			}
			case blame -> {
				leftPanel.showCard(sashForm);
				// In blame mode the history split alone fills the sash form, while blameOrigin
				// clears the maximization so the sash form's other panes show too.
				sashForm.setMaximizedControl(historySash);
				rightPanel.showCard(commitFilesControl);
			}
			case blameOrigin -> {
				leftPanel.showCard(sashForm);
				sashForm.setMaximizedControl(null);
				rightPanel.showCard(originCandidatesControl);
			}
			case origins -> {
				leftPanel.showCard(diffsControl);
				rightPanel.showCard(originCandidatesControl);
			}
		}
		boolean lineHistory = model.isWrapLines();
		// The first non-sash child counts as the blame pane and keeps its visibility. Every other
		// non-sash child is shown only when the flag is set. With the flag off the blame pane is
		// maximized; with it on, null restores the split.
		Control blamePane = firstPane(historySash);
		for (Control pane : historySash.getChildren()) {
			if (!(pane instanceof Sash) && pane != blamePane) {
				pane.setVisible(lineHistory);
			}
		}
		historySash.setMaximizedControl(lineHistory ? null : blamePane);
		// Recorded so that refreshIfIdle can skip calls that would change nothing.
		syncedMode = mode;
		syncedLineHistory = lineHistory;
		statusBar.update(model);
		// Both flags true relayout every descendant, so newly shown cards are sized.
		leftPanel.layout(true, true);
		rightPanel.layout(true, true);
	}

	/** Re-applies the perspective when it changed and no model update is in progress. */
	public void refreshIfIdle() {
		if (!model.isUpdating() && (model.getMode() != syncedMode || model.isWrapLines() != syncedLineHistory)) {
			synchronize();
		}
	}

	/**
	 * Returns null when the split has no children or only sashes, and synchronize then passes that
	 * null on to setMaximizedControl.
	 */
	private static Control firstPane(SplitPane pane) {
		for (Control child : pane.getChildren()) {
			if (!(child instanceof Sash)) {
				return child;
			}
		}
		return null;
	}
}
