/*
 * Abstract two-sided compare view. createControl builds the old and new side detail panes and a
 * CompareViewBody inside an inline help wrapper. Subclasses call setModel to push lines and hunks
 * into the split editor and refresh both side panes. setModel, selection and focus all use
 * diffPanel, oldSide and newSide, so createControl has to run first. The focus, navigation and
 * message methods let ChangeNavigationListener treat this view as one of its panels.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.LayoutUtil;
import com.miratra.dock.gui.FocusUtil;
import com.miratra.dock.gui.ChangeNotifier;

public abstract class CompareView {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.compare");
	private final String viewName;
	private final EditorHost editorHost;
	private final EditorEnvironment context;
	private final GravatarCache gravatarCache;
	private final ViewPreferences options;
	private final SettingsStore helpState;
	private final ChangeNotifier uiEvents;
	private final String helpText;
	/**
	 * Last values given to setModel; they are compared on each call to skip redundant updates, and
	 * the side panes read them back through the getters.
	 */
	private CommitId commitId;
	private CommitSource leftContent;
	private CommitSource rightContent;
	private Integer focusedLine;
	private SplitEditorView diffPanel;
	OldFileCompare oldSide;
	NewContentsSide newSide;
	private CompareFile diffModel;
	private boolean initialized;

	public CompareView(
			final String viewName,
			@NotNull final EditorHost editorHost,
			@NotNull final EditorEnvironment context,
			@NotNull final GravatarCache gravatarCache,
			@NotNull final ViewPreferences options,
			@NotNull final SettingsStore helpState,
			@NotNull final ChangeNotifier uiEvents,
			@NotNull final String helpText) {
		this.viewName = viewName;
		this.editorHost = editorHost;
		this.context = context;
		this.gravatarCache = gravatarCache;
		this.options = options;
		this.helpState = helpState;
		this.uiEvents = uiEvents;
		this.helpText = helpText;
	}

	protected final void setModel(
			final CommitId commitId,
			@Nullable final CompareFile diffModel,
			@Nullable final CommitSource leftContent,
			@Nullable final CommitSource rightContent,
			@Nullable final Integer focusedLine) {
		// The diff models are compared by their hunks only, so a new model with equal hunks and
		// equal other arguments changes nothing.
		if (Objects.equals(leftContent, this.leftContent)
				&& Objects.equals(rightContent, this.rightContent)
				&& Objects.equals(commitId, this.commitId)
				&& Objects.equals(focusedLine, this.focusedLine)
				&& Objects.equals(diffModel != null ? diffModel.getHunks() : null, this.diffModel != null ? this.diffModel.getHunks() : null))
			return;

		LOG.debug("Updating " + viewName + " view from model");

		// State is stored before anything is refreshed, so the side panes read the new sources
		// when refreshHeight runs below.
		this.diffModel = diffModel;
		this.commitId = commitId;
		this.leftContent = leftContent;
		this.rightContent = rightContent;
		this.focusedLine = focusedLine;

		final List<String> leftLines;
		final List<String> rightLines;
		final List<DiffBlock> blocks;
		leftLines = diffModel != null ? diffModel.getLeftLines() : null;
		rightLines = diffModel != null ? diffModel.getRightLines() : null;
		blocks = diffModel != null ? diffModel.getHunks() : null;
		diffPanel.setContent(leftLines, rightLines, SelectionGranularity.NONE, SelectionGranularity.NONE, CaretTarget.NONE, false, null, null, null, null);
		final List<HunkMarker> hunks = new ArrayList<>();
		if (blocks != null) {
			// Each diff block becomes a hunk marker with its left (A) and right (B) line ranges.
			for (final DiffBlock block : blocks)
				hunks.add(new HunkMarker(block.getStartA(), block.getEndA(), block.getStartB(), block.getEndB(), false));
		}
		diffPanel.applyLineMapping(hunks, null);
		// A given focus line wins; otherwise the view jumps to the first change only while
		// initialized is false.
		if (focusedLine != null)
			diffPanel.getLeftPane().scrollToLine(focusedLine);
		else if (!initialized)
			diffPanel.resetToFirstChange();
		diffPanel.refreshLayout();
		oldSide.refreshHeight();
		newSide.refreshHeight();

	}

	public final Control createControl(final Composite parent) {
		final InlineHelp helpWrapper = InlineHelp.create(parent, "compareView", helpText, helpState, uiEvents);
		// Both side panes share a host that always reports true.
		final LayoutHost layoutHost = () -> true;
		// The sides are created before the body, because the body's left and right controls are
		// built from them.
		oldSide = new OldFileCompare(this, gravatarCache, options, new PaneGroup(layoutHost));
		newSide = new NewContentsSide(this, gravatarCache, options, new PaneGroup(layoutHost));
		diffPanel = new CompareViewBody(this, helpWrapper.getComposite(), true, true, false, false, true, false, context, () -> FocusArea.FOCUS_CHANGED_EDITOR, editorHost);

		final PanelLayout panelLayout = PanelLayout.create(helpWrapper.getComposite());
		panelLayout.addFillRow();
		panelLayout.addFillColumn();
		panelLayout.add(diffPanel.getEditorControl(), 0, 0);
		// Keeps the help wrapper at least 350 by 100 pixels.
		LayoutUtil.setMinimumSize(helpWrapper.getControl(), new Point(350, 100));
		return helpWrapper.getControl();
	}

	public final TextSelection getLeftSelection() {
		return diffPanel.getLeftPane().getSelection();
	}

	public final TextSelection getRightSelection() {
		return diffPanel.getRightPane().getSelection();
	}

	/**
	 * Clears any pending selection first, so the new selection is not replaced; then it selects
	 * that pane and relayouts.
	 */
	public final void setLeftSelection(@Nullable final TextSelection selection) {
		diffPanel.clearPendingSelection();
		diffPanel.getLeftPane().setSelection(selection, true);
		diffPanel.selectLeftPane();
		diffPanel.refreshLayout();
	}

	public final void setRightSelection(@Nullable final TextSelection selection) {
		diffPanel.clearPendingSelection();
		diffPanel.getRightPane().setSelection(selection, true);
		diffPanel.selectRightPane();
		diffPanel.refreshLayout();
	}

	public final void addFocusListener(@NotNull final FocusListener listener) {
		diffPanel.getLeftPane().addFocusListener(listener);
		diffPanel.getRightPane().addFocusListener(listener);
	}

	public final boolean hasChanges() {
		// Reports true while either pane has focus; ChangeNavigationListener uses this to pick the
		// panel it acts on.
		return diffPanel.getLeftPane().isFocused() || diffPanel.getRightPane().isFocused();
	}

	public final boolean navigateChange(final int direction) {
		// Positive directions ask about the forward side, all others about the backward side; the
		// result is what the listener treats as a successful move.
		return diffPanel.isDiffVisible(direction > 0);
	}

	public final void showMessage(final int direction, final String text) {
	diffPanel.showStatusMessage(direction > 0, text);
}

	@Nullable
	final CommitId getCommitId() {
		return commitId;
	}

	@Nullable
	final CommitSource getLeftContent() {
		return leftContent;
	}

	@Nullable
	final CommitSource getRightContent() {
		return rightContent;
	}

	public final int getFocusedLine() {
		// Reads the caret line of the right pane only.
		return TextLines.caretLineIndex(diffPanel.getRightPane().getTextWidget());
	}

	public void focusSide(final boolean left) {
		FocusUtil.focus(left ? diffPanel.getLeftPane().getTextWidget() : diffPanel.getRightPane().getTextWidget());
	}
}
