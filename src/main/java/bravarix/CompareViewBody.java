/*
 * Split editor body for CompareView. The left pane is the owner's old-side pane. The right pane is
 * the owner's new-side pane stacked above a toolbar with previous and next change actions. Both
 * panes are read from owner.oldSide and owner.newSide, which CompareView.createControl assigns
 * before it constructs this body.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.WidgetFactory;

/**
 * This is the body of compare view. It contains the file contents along with useful actions.
 */
class CompareViewBody extends SplitEditorView {

	final CompareView owner;

	CompareViewBody(
			final CompareView owner,
			final Composite parent,
			final boolean linesVisible,
			final boolean layoutPanel,
			final boolean showViewActions,
			final boolean showEditActions,
			final boolean showNavigate,
			final boolean showPath,
			final EditorEnvironment context,
			final FocusAreaProvider getEditFocusArea,
			final EditorHost editorHost) {
		super(parent, linesVisible, layoutPanel, showViewActions, showEditActions, showNavigate, showPath, context, getEditFocusArea, editorHost);
		this.owner = owner;
	}

	@Override
	protected Control createLeftControl(@NotNull final Composite parent) {
		return owner.oldSide.createControl(parent);
	}

	@Override
	protected Control createRightControl(@NotNull final Composite parent) {
		// One fill column with two rows: the content row takes the spare height and the toolbar
		// row keeps its natural height below it.
		final Composite toolbarsComp = WidgetFactory.createComposite(parent);
		final PanelLayout panelLayout = PanelLayout.create(toolbarsComp);
		final int column = panelLayout.addFillColumn();
		final int contentRow = panelLayout.addFillRow();
		final int toolbarRow = panelLayout.addFixedRow();
		final ToolBar diffToolbar = WidgetFactory.createToolBar(toolbarsComp);
		final ToolBarBuilder diffHelper = new ToolBarBuilder(diffToolbar, false, false);
		// The change navigation actions are bound to this body, not to the owning view.
		diffHelper.add(ChangeNavigationAction.previous(this));
		diffHelper.add(ChangeNavigationAction.next(this));
		panelLayout.add(owner.newSide.createControl(toolbarsComp), column, contentRow);
		panelLayout.add(diffToolbar, column, toolbarRow);
		return toolbarsComp;
	}
}
