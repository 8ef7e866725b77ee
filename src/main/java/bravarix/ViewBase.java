package bravarix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.Disposable;

/**
 * Base of the origin, blame and line-history views: a LineTable with a side panel, per-file state,
 * text settings and change navigation.
 */
public abstract class ViewBase implements Disposable {
	private final List<BiConsumer<Object, Object>> selectionListeners = new ArrayList<>();
	private LineTable lineTable;
	private MarkerColumn tableModel;
	private boolean tooltipEnabled = true;

	protected ViewBase() {
	}

	/** Builds the table with its side panel in the parent. */
	protected final void init(@NotNull Composite parent, @NotNull MarkerColumn model) {
		tableModel = model;
		lineTable = new LineTable(parent, model, null, null, false, true, true) {
			@Override
			protected Control createControl(@NotNull Composite composite) {
				return null;
			}

			@NotNull
			@Override
			protected ScrollableCanvas createPanel(@NotNull Composite composite) {
				return ViewBase.this.createPanel(composite, this);
			}

			@Override
			protected Boolean isCollapsible() {
				return true;
			}

			@Override
			protected boolean isEditable() {
				return false;
			}

			@Override
			protected boolean canCollapse() {
				return true;
			}
		};
		model.getColors().style(lineTable.getTextWidget());
		lineTable.getSelectionSource().onSelect(new java.util.function.Consumer<>() {
			private Object previous;

			@Override
			public void accept(Object item) {
				Object from = previous;
				previous = item;
				selectionListeners.forEach(listener -> listener.accept(from, item));
			}
		});
		StyledText text = lineTable.getTextWidget();
		text.addListener(SWT.MouseHover, event -> {
			Integer line = lineTable.indexAt(event.y, true);
			text.setToolTipText(tooltipEnabled && line != null ? text.getLine(line) : null);
		});
	}

	@NotNull
	protected abstract ScrollableCanvas createPanel(@NotNull Composite parent, @NotNull LineTable table);

	/** Whether change navigation stops at the row. */
	protected abstract boolean acceptsItem(@NotNull Object item);

	public LineTable getLineTable() {
		return lineTable;
	}

	public MarkerColumn getTableModel() {
		return tableModel;
	}

	public Control getControl() {
		return lineTable.getControl();
	}

	@Override
	public boolean isDisposed() {
		return lineTable == null || lineTable.getControl().isDisposed();
	}

	public void refresh() {
		lineTable.refresh();
	}

	public void refreshLayout() {
		lineTable.refreshRows();
	}

	/** Enables the view while it has content to work with. */
	public void setBusy(boolean hasContent) {
		lineTable.getControl().setEnabled(hasContent);
	}

	public void setContentVisible(boolean visible) {
		lineTable.getTextWidget().setVisible(visible);
		lineTable.getPanel().setVisible(visible);
	}

	/** State is worth saving only while the view shows lines. */
	public boolean isStateSaveEnabled() {
		return getLineCount() > 0;
	}

	@NotNull
	public ViewSnapshot saveState() {
		return new ViewSnapshot(lineTable.getFirstVisible(), getBlameLine(), new HashSet<>(lineTable.getExpanded()));
	}

	public void restoreState(@NotNull ViewSnapshot state, boolean selectLine) {
		lineTable.setExpanded(state.expanded());
		lineTable.getTextWidget().setTopIndex(state.topLine());
		if (selectLine && state.caretLine() != null) {
			setBlameLine(state.caretLine());
		}
		lineTable.applyChanges();
	}

	/** The line of the caret, null without lines. */
	@Nullable
	public Integer getBlameLine() {
		return getLineCount() > 0 ? getSelectedLine() : null;
	}

	public void setBlameLine(@Nullable Integer line) {
		if (line == null || line < 0 || line >= getLineCount()) {
			return;
		}
		StyledText text = lineTable.getTextWidget();
		text.setCaretOffset(text.getOffsetAtLine(line));
		text.showSelection();
	}

	public int getLineCount() {
		return lineTable.getLineCount();
	}

	public List getRows() {
		return lineTable.getRows();
	}

	/** Scrolls to the line and selects it; otherLine of the other view's rows keeps the same distance from the top. */
	public void revealLine(int line, @NotNull List otherRows, int otherLine) {
		int visible = lineTable.getLastVisible() - lineTable.getFirstVisible();
		int offset = otherRows.isEmpty() ? 0 : Math.min(visible / 3, otherLine);
		lineTable.getTextWidget().setTopIndex(Math.max(0, line - offset));
		lineTable.select(lineTable.getItem(line), false);
	}

	public void updateSelection() {
		lineTable.updateSelection();
	}

	/** NONE and LEFT align the text left, RIGHT right. */
	public void setHeaderStyle(@NotNull Alignment alignment) {
		lineTable.getTextWidget().setAlignment(alignment == Alignment.RIGHT ? SWT.RIGHT : SWT.LEFT);
	}

	/** The views use the shared static images of Icons; no image is kept per view. */
	public void setIcons(@NotNull Icons icons) {
	}

	/** Shows the full text of a line when hovering over it. */
	public void setTooltipEnabled(boolean enabled) {
		tooltipEnabled = enabled;
	}

	/** Listener (previous row, new row) of the caret row. */
	public void addSelectionListener(@NotNull BiConsumer<Object, Object> listener) {
		selectionListeners.add(listener);
	}

	public boolean isBlameShown() {
		return !isDisposed() && getLineCount() > 0 && lineTable.isShowing();
	}

	public int getSelectedLine() {
		StyledText text = lineTable.getTextWidget();
		return getLineCount() > 0 ? lineTable.toIndex(text.getCaretOffset()) : -1;
	}

	public int getSelectionCount() {
		if (getLineCount() == 0) {
			return 0;
		}
		Point selection = lineTable.getSelection();
		return lineTable.toIndex(selection.y) - lineTable.toIndex(selection.x) + 1;
	}

	/** The model line behind a shown line. */
	public int getOriginalLine(int line) {
		return lineTable.getItem(line) instanceof LineEntry entry ? entry.getIndex() : line;
	}

	public Font getFont() {
		return lineTable.getFont();
	}

	public void setFont(@NotNull Font font) {
		lineTable.setFont(font);
	}

	public void setTabWidth(int tabWidth) {
		lineTable.setTabWidth(tabWidth);
	}

	public void setZoom(int zoom) {
		lineTable.setZoom(zoom);
	}

	public void setWrap(boolean wrap) {
		lineTable.setWrap(wrap);
	}

	public void addFocusListener(@NotNull FocusListener listener) {
		lineTable.getTextWidget().addFocusListener(listener);
	}

	/** Change navigation applies to the focused view. */
	public boolean hasChanges() {
		return !isDisposed() && lineTable.getTextWidget().isFocusControl();
	}

	/** Moves the caret to the start of the next (direction > 0) or previous block of accepted rows. */
	public boolean navigateChange(int direction) {
		int step = direction > 0 ? 1 : -1;
		int current = getSelectedLine();
		for (int line = current + step; line >= 0 && line < lineTable.getRowCount(); line += step) {
			Object item = lineTable.getItem(line);
			Object before = lineTable.getItem(line - 1);
			if (item != null && acceptsItem(item) && (before == null || !acceptsItem(before))) {
				setBlameLine(line);
				return true;
			}
		}
		return false;
	}

	public void showMessage(int direction, @NotNull String message) {
		StyledText text = lineTable.getTextWidget();
		ToolTip tip = new ToolTip(text.getShell(), SWT.ICON_INFORMATION);
		tip.setMessage(message);
		Point location = text.getLocationAtOffset(text.getCaretOffset());
		tip.setLocation(text.toDisplay(location.x, direction > 0 ? location.y + text.getLineHeight() : location.y));
		tip.setAutoHide(true);
		tip.setVisible(true);
	}
}
