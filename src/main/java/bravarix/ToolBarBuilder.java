package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Puts actions into an SWT tool bar; each tool item follows its action's state and runs it.
 */
public final class ToolBarBuilder {
	private final ToolBar toolBar;
	private final boolean showText;
	private final boolean showKeyStroke;

	/**
	 * @param showText      the name is shown beside the icon (it is always shown when there is no icon)
	 * @param showKeyStroke the tool tip names the key stroke
	 */
	public ToolBarBuilder(@NotNull final ToolBar toolBar, final boolean showText, final boolean showKeyStroke) {
		this.toolBar = toolBar;
		this.showText = showText;
		this.showKeyStroke = showKeyStroke;
	}

	public void add(@NotNull final Action action) {
		final int style = action.isRadio() ? SWT.RADIO : action.isSelectable() ? SWT.CHECK : SWT.PUSH;
		final ToolItem item = new ToolItem(toolBar, style);
		final ActionObserver observer = property -> update(item, action);
		update(item, action);
		action.addObserver(observer);
		item.addDisposeListener(event -> action.removeObserver(observer));
		item.addListener(SWT.Selection, event -> {
			if (!action.isRadio() || item.getSelection()) {
				action.run();
			}
			if (!item.isDisposed()) {
				item.setSelection(action.isSelected());
			}
		});
	}

	public void addSeparator() {
		new ToolItem(toolBar, SWT.SEPARATOR);
	}

	private void update(final ToolItem item, final Action action) {
		if (item.isDisposed()) {
			return;
		}
		item.setImage(action.getIcon());
		final String name = action.getName() != null ? action.getName() : "";
		item.setText(showText || action.getIcon() == null ? name : "");
		final String tooltip = action.getTooltip() != null ? action.getTooltip() : name;
		item.setToolTipText(showKeyStroke && action.getKeyStroke() != null ? tooltip + " (" + action.getKeyStroke().getDisplayText() + ")" : tooltip);
		item.setEnabled(action.isEnabled());
		item.setSelection(action.isSelected());
	}
}
