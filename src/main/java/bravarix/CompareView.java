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

import com.miratra.dock.gui.ControlUtil;
import com.miratra.dock.gui.FocusUtil;
import com.miratra.dock.gui.GuiContext;

public abstract class CompareView {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.compare");
	private final String viewName;
	private final FileCompareModel compareModel;
	private final CompareContext context;
	private final GravatarCache contents;
	private final Preferences2 options;
	private final LayoutConfig layoutConfig;
	private final GuiContext guiContext;
	private final String title;
	private CommitId currentState;
	private CommitSource leftContent;
	private CommitSource rightContent;
	private Integer focusedLine;
	private DiffPanel diffPanel;
	OldFileCompare oldSide;
	NewContentsSide newSide;
	private CompareFile diffModel;
	private boolean initialized;

	public CompareView(
			final String viewName,
			@NotNull final FileCompareModel compareModel,
			@NotNull final CompareContext context,
			@NotNull final GravatarCache contents,
			@NotNull final Preferences2 options,
			@NotNull final LayoutConfig layoutConfig,
			@NotNull final GuiContext guiContext,
			@NotNull final String title) {
		this.viewName = viewName;
		this.compareModel = compareModel;
		this.context = context;
		this.contents = contents;
		this.options = options;
		this.layoutConfig = layoutConfig;
		this.guiContext = guiContext;
		this.title = title;
	}

	protected final void setModel(
			final CommitId currentState,
			@Nullable final CompareFile diffModel,
			@Nullable final CommitSource leftContent,
			@Nullable final CommitSource rightContent,
			@Nullable final Integer focusedLine) {
		if (Objects.equals(leftContent, this.leftContent)
				&& Objects.equals(rightContent, this.rightContent)
				&& Objects.equals(currentState, this.currentState)
				&& Objects.equals(focusedLine, this.focusedLine)
				&& Objects.equals(diffModel != null ? diffModel.getHunks() : null, this.diffModel != null ? this.diffModel.getHunks() : null))
			return;

		LOG.debug("Updating " + viewName + " view from model");

		this.diffModel = diffModel;
		this.currentState = currentState;
		this.leftContent = leftContent;
		this.rightContent = rightContent;
		this.focusedLine = focusedLine;

		final List<String> leftLines;
		final List<String> rightLines;
		final List<Hunk> blocks;
		leftLines = diffModel != null ? diffModel.getLeftLines() : null;
		rightLines = diffModel != null ? diffModel.getRightLines() : null;
		blocks = diffModel != null ? diffModel.getHunks() : null;
		diffPanel.setContents(leftLines, rightLines, Highlighting.NONE, Highlighting.NONE, WhitespaceMode.NONE, false, null, null, null, null);
		final List<HunkMarker> hunks = new ArrayList<>();
		if (blocks != null) {
			for (final Hunk block : blocks)
				hunks.add(new HunkMarker(block.getLeftStart(), block.getLeftEnd(), block.getRightStart(), block.getRightEnd(), false));
		}
		diffPanel.setHunks(hunks, null);
		if (focusedLine != null)
			diffPanel.getLeftEditor().scrollToLine(focusedLine);
		else if (!initialized)
			diffPanel.scrollToFirstChange();
		diffPanel.refresh();
		oldSide.refreshHeight();
		newSide.refreshHeight();

	}

	public final Control createControl(final Composite parent) {
		final InlineHelp helpWrapper = InlineHelp.create(parent, "compareView", title, layoutConfig, guiContext);
		final LayoutHost layoutHost = () -> true;
		oldSide = new OldFileCompare(this, contents, options, new PaneGroup(layoutHost));
		newSide = new NewContentsSide(this, contents, options, new PaneGroup(layoutHost));
		diffPanel = new CompareViewBody(this, helpWrapper.getComposite(), true, true, false, false, true, false, context, () -> FocusArea.FOCUS_CHANGED_EDITOR, compareModel);

		final PanelLayout panelLayout = PanelLayout.create(helpWrapper.getComposite());
		panelLayout.addFillRow();
		panelLayout.addFillColumn();
		panelLayout.add(diffPanel.getControl(), 0, 0);
		ControlUtil.setMinimumSize(helpWrapper.getControl(), new Point(350, 100));
		return helpWrapper.getControl();
	}

	public final TextSelection getLeftSelection() {
		return diffPanel.getLeftEditor().getSelection();
	}

	public final TextSelection getRightSelection() {
		return diffPanel.getRightEditor().getSelection();
	}

	public final void setLeftSelection(@Nullable final TextSelection selection) {
		diffPanel.clearSelection();
		diffPanel.getLeftEditor().setSelection(selection, true);
		diffPanel.syncFromLeft();
		diffPanel.refresh();
	}

	public final void setRightSelection(@Nullable final TextSelection selection) {
		diffPanel.clearSelection();
		diffPanel.getRightEditor().setSelection(selection, true);
		diffPanel.syncFromRight();
		diffPanel.refresh();
	}

	public final void addFocusListener(@NotNull final FocusListener listener) {
		diffPanel.getLeftEditor().addFocusListener(listener);
		diffPanel.getRightEditor().addFocusListener(listener);
	}

	public final boolean hasChanges() {
		return diffPanel.getLeftEditor().isFocused() || diffPanel.getRightEditor().isFocused();
	}

	public final boolean navigateChange(final int direction) {
		return diffPanel.navigateChange(direction > 0);
	}

	public final void showMessage(final int direction, final String text) {
	diffPanel.showMessage(direction > 0, text);
}

	@Nullable
	final CommitId getCurrentState() {
		return currentState;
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
		return TextLines.caretLineIndex(diffPanel.getRightEditor().getTextWidget());
	}

	public void focusSide(final boolean left) {
		FocusUtil.focus(left ? diffPanel.getLeftEditor().getTextWidget() : diffPanel.getRightEditor().getTextWidget());
	}
}
