/*
 * Builds the controls of the split layout for a SplitEditorView. Each creator method makes a pane,
 * the toolbar or the scroll wrapper, stores the object in the view's package-private fields, and
 * returns only its SWT control to the EditorLayout base. The view reads those fields once its
 * create call returns. The panes later reach back through their container field to the view and to
 * the leftHidden and readOnly flags.
 */
package bravarix;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.dock.gui.SwtUtil;

/** Composite container: left pane, scroll wrapper, right pane, toolbar. */
class SplitEditorContainer extends EditorLayout
{
	final SplitEditorView view;

	final EditingOptions editingOptions;
	/**
	 * The container itself never reads leftHidden or readOnly; LeftEditorPane and RightEditorPane
	 * consult them.
	 */
	final boolean leftHidden;
	final boolean readOnly;
	final EditorEnvironment environment;

	SplitEditorContainer(SplitEditorView view,
			boolean splitLayout, boolean toolbarAtBottom,
			boolean horizontalSplit, boolean showDivider,
			boolean useSwipeScroller, DisplaySettings displaySettings,
			EditingOptions editingOptions, boolean leftHidden,
			boolean readOnly, EditorEnvironment environment)
	{
		super(splitLayout, toolbarAtBottom,
				horizontalSplit, showDivider,
				useSwipeScroller, displaySettings);
		this.view = view;
		this.editingOptions = editingOptions;
		this.leftHidden = leftHidden;
		this.readOnly = readOnly;
		this.environment = environment;
	}

	@Override
	protected Control createLeftPane(Composite parent)
	{
		// The same TextSource instance goes to both the renderer handler and the pane.
		TextSource leftTextSource = new TextSource();
		RendererHandler leftRendererHandler = new RendererHandler(
				true, leftTextSource, view.renderSettings);
		view.leftPane = new LeftEditorPane(this,
				parent, leftRendererHandler, editingOptions,
				leftTextSource, view.renderSettings);
		// New panes start without line numbers and with NONE granularity; setContent later sets
		// each side's real granularity.
		view.leftPane.setLineNumbersVisible(false);
		view.leftPane.setSelectionGranularity(
				SelectionGranularity.NONE);
		view.leftPane.setMinimumSize(new Point(50, 50));
		Control control = view.leftPane.getControl();
		if(control == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return control;
	}

	protected ScrollWrapper createScrollWrapper(
			Composite parent)
	{
		ScrollWrapper scrollWrapper = new ScrollWrapper(
				view.renderSettings, parent);
		// Resizing the wrapper updates the view's scrolling, and wheel events over it step through
		// changes via MouseWheelHandler.
		scrollWrapper.addControlListener(new ResizeAdapter(this));
		SwtUtil.addMouseWheelListener(
				scrollWrapper, new MouseWheelHandler(this));
		if(scrollWrapper == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return scrollWrapper;
	}

	@Override
	protected Control createRightPane(Composite parent)
	{
		TextSource rightTextSource = new TextSource();
		RendererHandler rightRendererHandler = new RendererHandler(false,
				rightTextSource, view.renderSettings);
		// Unlike the left pane, the right pane takes its editing options fresh from the
		// environment, and it hides its overview.
		view.rightPane = new RightEditorPane(this,
				parent, rightRendererHandler,
				environment.getEditingOptions(), rightTextSource, view.renderSettings);
		view.rightPane.setOverviewVisible(false);
		view.rightPane.setLineNumbersVisible(false);
		view.rightPane.setSelectionGranularity(
				SelectionGranularity.NONE);
		view.rightPane.setMinimumSize(new Point(50, 50));
		Control control = view.rightPane.getControl();
		if(control == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return control;
	}

	@Override
	protected Control createToolbar(Composite parent)
	{
		// Reads view.leftPane and view.rightPane, so it relies on both pane creators having
		// already run.
		view.toolbar = new DiffToolbar(
				view.leftPane, view.rightPane, parent,
				view.renderSettings);
		Control control = view.toolbar.getControl();
		if(control == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return control;
	}

	@Override
	protected Control createScrollArea(Composite parent)
	{
		// The scroll area is the wrapper from createScrollWrapper, returned as a plain Control.
		ScrollWrapper scrollWrapper = createScrollWrapper(
				parent);
		if(scrollWrapper == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return scrollWrapper;
	}
}
