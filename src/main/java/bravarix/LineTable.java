/*
 * Shows a list of line values in a read-only StyledText, one row object per line, with a side
 * panel that is redrawn whenever the text paints. setLines stores the values and rows, rebuilds
 * the text through the current LineRenderer and resets colours and selection. setRows then fills
 * the per-line background and highlight colours that the line background listener reads. Caret
 * moves map back to a row through toIndex and getItem and notify the select listeners, while
 * select marks a row from code without notifying them. Font, zoom, tab width and wrap changes run
 * the settings listeners.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.MenuBuilder;
import com.miratra.dock.gui.PopupMenuBuilder;

/**
 * Text-based line table: a read-only StyledText with one row object per line and a side panel
 * (blame columns, markers) painted in step with the text.
 */
public abstract class LineTable implements RowSource {
	private final Composite composite;
	private final StyledText text;
	private final ScrollableCanvas panel;
	private final MarkerColumn model;
	private final SelectionSource selectionSource = new SelectionSource();
	/**
	 * Expanded rows; setLines empties it and setExpanded keeps only items found in rows.
	 */
	private final Set<Object> expanded = new HashSet<>();
	private final List<Runnable> settingsListeners = new ArrayList<>();
	/**
	 * The line values handed to the renderer; setLines keeps the caller's list itself, and its
	 * size sets the line count and the length of the colour arrays.
	 */
	private List texts = Collections.emptyList();
	private List rows = Collections.emptyList();
	/**
	 * Per-line background colours indexed by line, sized by clearLines; a null entry falls back to
	 * the model's background in getLineBackground.
	 */
	private Color[] backgrounds = new Color[0];
	/**
	 * Per-line colours used instead of the background while that line's row is selected.
	 */
	private Color[] highlights = new Color[0];
	/**
	 * The row at the caret or the one last selected from code; updateSelected and
	 * getLineBackground compare it by identity.
	 */
	private Object selected;
	private boolean lineNumbers;
	private SelectionGranularity highlighting = SelectionGranularity.CHARACTERS;
	private LineRenderer renderer = LineRenderers.forLines(this);
	private Font baseFont;
	/**
	 * Font built for a zoom other than 100, owned here and disposed when applyFont replaces it;
	 * null at 100.
	 */
	private Font zoomFont;
	private int zoom = 100;
	private int tabWidth = 4;

	/** Converts a line of the table's texts (String or bytes) to the shown text. */
	public interface LineRenderer {
		String getText(Object line);
	}

	/** Fills the context menu of a row; column is the offset within the line. */
	public interface MenuCallback {
		void fillMenu(int row, int column, Menu menu, MenuBuilder builder);
	}

	/** Listeners for the row the caret moves to (onSelect) and for activated rows (addListener, double-click). */
	public static final class SelectionSource {
		private final List<Consumer<Object>> selectListeners = new ArrayList<>();
		private final List<Consumer<Object>> activateListeners = new ArrayList<>();

		public void onSelect(@NotNull Consumer<Object> listener) {
			selectListeners.add(listener);
		}

		public void addListener(@NotNull Consumer<Object> listener) {
			activateListeners.add(listener);
		}
	}

	protected LineTable(@NotNull Composite parent, @NotNull MarkerColumn model, @Nullable EditorConfig config, @Nullable EditorHooks hooks,
	                    boolean linesVisible, boolean wordSelection, boolean ctrlAccelerators) {
		this.model = model;
		this.lineNumbers = linesVisible;
		composite = new Composite(parent, SWT.NONE);
		// Two columns with no margins or gaps: the optional top control spans both, then the panel
		// sits on the left and the text fills the rest.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = layout.verticalSpacing = 0;
		composite.setLayout(layout);
		Control top = createControl(composite);
		if (top != null) {
			top.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		}
		panel = createPanel(composite);
		panel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		text = new StyledText(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text.setEditable(false);
		text.setTabs(tabWidth);
		text.setDoubleClickEnabled(wordSelection);
		if (ctrlAccelerators) {
			text.setKeyBinding('A' | SWT.MOD1, ST.SELECT_ALL);
		}
		// Every paint of the text, scrolling included, repaints the panel so its columns stay in
		// step with the lines.
		text.addListener(SWT.Paint, event -> panel.redraw());
		text.addLineBackgroundListener(event -> {
			int line = text.getLineAtOffset(event.lineOffset);
			event.lineBackground = getLineBackground(line);
		});
		text.addLineStyleListener(event -> styleLine(text.getLineAtOffset(event.lineOffset), event));
		text.addCaretListener(event -> updateSelected());
		// Double-click activates the row under the caret; a caret on a line without a row object
		// notifies no one.
		text.addListener(SWT.MouseDoubleClick, event -> {
			Object item = getItem(toIndex(text.getCaretOffset()));
			if (item != null) {
				selectionSource.activateListeners.forEach(listener -> listener.accept(item));
			}
		});
	}

	/** An optional control above the lines (null = none). */
	@Nullable
	protected abstract Control createControl(@NotNull Composite parent);

	@NotNull
	protected abstract ScrollableCanvas createPanel(@NotNull Composite parent);

	/** Whether rows may be collapsed (null = not known yet). */
	protected abstract Boolean isCollapsible();

	protected abstract boolean isEditable();

	protected abstract boolean canCollapse();

	public StyledText getTextWidget() {
		return text;
	}

	public Composite getComposite() {
		return composite;
	}

	public Control getControl() {
		return composite;
	}

	public Control getMenuTarget() {
		return text;
	}

	public Display getDisplay() {
		return composite.getDisplay();
	}

	public Font getFont() {
		return text.getFont();
	}

	public boolean isShowing() {
		return !composite.isDisposed() && composite.isVisible();
	}

	public ScrollableCanvas getPanel() {
		return panel;
	}

	public MarkerColumn getModel() {
		return model;
	}

	public int getLineCount() {
		return texts.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public List getRows() {
		return Collections.unmodifiableList(rows);
	}

	@Nullable
	public Object getItem(int row) {
		// Out-of-range indexes, -1 included, give null instead of throwing.
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	@Override
	@Nullable
	public Object getRow(int line) {
		return getItem(line);
	}

	/** The row at the y position of the text, or null outside the rows. */
	@Nullable
	public Integer rowAt(int y, boolean inside) {
		Integer line = indexAt(y, inside);
		// rows may be shorter than texts, so a line without a row object gives null.
		return line != null && line < rows.size() ? line : null;
	}

	/** The line at the y position of the text; with inside, null below the last line. */
	@Nullable
	public Integer indexAt(int y, boolean inside) {
		if (texts.isEmpty() || y < 0) {
			return null;
		}
		// getLineIndex gives the nearest line even below the text; with inside, a y past the
		// bottom of that line, such as empty space under the last line, gives null.
		int line = text.getLineIndex(y);
		if (inside && y >= text.getLinePixel(line) + text.getLineHeight()) {
			return null;
		}
		return line < texts.size() ? line : null;
	}

	public int toIndex(int offset) {
		// Clamps the offset to the text length so an offset past the end maps to the last line.
		return text.getLineAtOffset(Math.min(offset, text.getCharCount()));
	}

	public int getLineY(int row) {
		return text.getLinePixel(row);
	}

	public int getRowTop(int line) {
		return text.getLinePixel(line);
	}

	public int getRowHeight(int line, boolean withSpacing) {
		// A line past the end is clamped to the last line; the line spacing is added only on
		// request.
		return text.getLineHeight(text.getOffsetAtLine(Math.min(line, text.getLineCount() - 1))) + (withSpacing ? text.getLineSpacing() : 0);
	}

	public int getFirstVisible() {
		return text.getTopIndex();
	}

	public int getLastVisible() {
		// The line at the bottom pixel of the client area, capped at the last line; an empty table
		// gives -1.
		return Math.min(texts.size() - 1, text.getLineIndex(text.getClientArea().height - 1));
	}

	public void scroll(int lines) {
		// Never scrolls above the first line.
		text.setTopIndex(Math.max(0, text.getTopIndex() + lines));
	}

	/** The selected character range of the text. */
	public Point getSelection() {
		return text.getSelection();
	}

	/**
	 * Shows new lines with their row objects (one row per line) and selects the given row.
	 */
	public void setLines(@NotNull List texts, @NotNull List rows, @Nullable Object selection) {
		this.texts = texts;
		this.rows = rows;
		// clear then resizes the colour arrays to the new line count and drops the old selection
		// before the text is rebuilt.
		expanded.clear();
		clear();
		updateLines();
		panel.updateLayout();
		composite.layout(true);
		// Selecting after the text is set ensures the row's line offset exists.
		if (selection != null) {
			select(selection, true);
		}
	}

	/** Colours the lines of the given rows (null = no colours). */
	public void setRows(@Nullable List rows, @Nullable ColorSource colors) {
		clearLines();
		if (rows != null && colors != null) {
			for (Object row : rows) {
				int end = Math.min(colors.getEndLine(row), backgrounds.length);
				for (int line = Math.max(colors.getStartLine(row), 0); line < end; line++) {
					backgrounds[line] = colors.getBackgroundColor(row);
					highlights[line] = colors.getHighlightColor(row);
				}
			}
		}
		text.redraw();
	}

	public void clearLines() {
		// Fresh all-null arrays sized to the current lines, so every line falls back to the
		// model's background.
		backgrounds = new Color[texts.size()];
		highlights = new Color[texts.size()];
	}

	public void clear() {
		clearLines();
		selected = null;
		panel.clear();
	}

	/** Re-reads the line texts, keeping the scroll position. */
	public void updateLines() {
		int top = text.getTopIndex();
		StringBuilder content = new StringBuilder();
		// Lines are joined with newlines and no trailing one, so line i of the widget is entry i
		// of texts.
		for (int line = 0; line < texts.size(); line++) {
			if (line > 0) {
				content.append('\n');
			}
			content.append(renderer.getText(texts.get(line)));
		}
		if (!content.toString().equals(text.getText())) { // the same text keeps caret and selection
			text.setText(content.toString());
		}
		// Restores the top line, which setText would otherwise reset.
		text.setTopIndex(top);
	}

	public void refresh() {
		panel.updateLayout();
		composite.layout(true);
		text.redraw();
		panel.redraw();
	}

	public void refreshRows() {
		panel.updateLayout();
		composite.layout(true);
		panel.redraw();
	}

	public void applyChanges() {
		refresh();
	}

	@NotNull
	public SelectionSource getSelectionSource() {
		return selectionSource;
	}

	/** Selects the row of the item without telling the selection listeners; reveal scrolls to it. */
	public void select(@Nullable Object item, boolean reveal) {
		// indexOf matches by equals; an item not in rows clears the selection.
		int line = rows.indexOf(item);
		// Because selected is set before the caret moves, updateSelected finds this row already
		// selected and stays silent when item is the instance held in rows.
		selected = line >= 0 ? item : null;
		if (line >= 0 && reveal) {
			text.setCaretOffset(text.getOffsetAtLine(line));
			text.showSelection();
		}
		updateSelection();
	}

	public void updateSelection() {
		text.redraw();
		panel.redraw();
	}

	public void setItemExpanded(@NotNull Object item, boolean expand) {
		if (expand) {
			// Expanding is always allowed; collapsing only when the subclass permits it.
			expanded.add(item);
		} else if (canCollapse()) {
			expanded.remove(item);
		}
	}

	public Set<Object> getExpanded() {
		return Collections.unmodifiableSet(expanded);
	}

	public void setExpanded(@NotNull Set<Object> items) {
		expanded.clear();
		for (Object item : items) {
			if (rows.contains(item)) {
				expanded.add(item);
			}
		}
	}

	public void setEditable(boolean editable) {
		// The text becomes editable only if the subclass also allows it.
		text.setEditable(editable && isEditable());
	}

	public void setOriginVisible(boolean visible) {
		panel.setVisible(visible);
		((GridData)panel.getLayoutData()).exclude = !visible;
		composite.layout(true);
	}

	public void setUpdating(boolean updating) {
		// Suspends painting of both text and panel during bulk updates; each true call needs a
		// matching false call.
		text.setRedraw(!updating);
		panel.setRedraw(!updating);
	}

	/** Shows or hides the line numbers in front of the lines. */
	public void setShowLineNumbers(boolean showLineNumbers) {
		if (lineNumbers != showLineNumbers) {
			lineNumbers = showLineNumbers;
			updateLines();
		}
	}

	public void setHighlighting(@NotNull SelectionGranularity highlighting) {
		this.highlighting = highlighting;
		text.redraw();
	}

	public void setMenu(@Nullable Menu menu) {
		text.setMenu(menu);
	}

	public void setMenuCallback(@NotNull MenuCallback callback) {
		text.addListener(SWT.MenuDetect, event -> {
			// MenuDetect gives display coordinates. getOffsetAtPoint returns -1 away from any
			// character, and rowAt rejects points below the last line or on a line without a row;
			// either case cancels the menu.
			Point point = text.toControl(event.x, event.y);
			int offset = text.getOffsetAtPoint(point);
			Integer row = rowAt(point.y, true);
			if (row == null || offset < 0) {
				event.doit = false;
				return;
			}
			// A fresh menu is built on each request, and the previous one is disposed only after
			// the new one is installed. Each call to setMenuCallback adds another listener.
			Menu old = text.getMenu();
			Menu menu = new Menu(text);
			PopupMenuBuilder builder = new PopupMenuBuilder(false, menu);
			// The column is the offset within the row's line: offset 57 on a line starting at 50
			// gives 7.
			callback.fillMenu(row, offset - text.getOffsetAtLine(row), menu, builder);
			builder.finish();
			text.setMenu(menu);
			if (old != null) {
				old.dispose();
			}
		});
	}

	public void setLineRenderer(@NotNull LineRenderer renderer) {
		this.renderer = renderer;
		updateLines();
	}

	public void addSettingsListener(@NotNull Runnable listener) {
		settingsListeners.add(listener);
	}

	public void setFont(@NotNull Font font) {
		baseFont = font;
		applyFont();
	}

	public int getTabWidth() {
		return tabWidth;
	}

	public void setTabWidth(int tabWidth) {
		this.tabWidth = tabWidth;
		text.setTabs(tabWidth);
		settingsChanged();
	}

	public int getZoom() {
		return zoom;
	}

	/** Scales the font to the given percentage of its base size. */
	public void setZoom(int zoom) {
		this.zoom = zoom;
		applyFont();
	}

	public boolean isWrap() {
		return text.getWordWrap();
	}

	public void setWrap(boolean wrap) {
		text.setWordWrap(wrap);
		settingsChanged();
	}

	private void applyFont() {
		// Without setFont, the base is the widget's current font.
		Font base = baseFont != null ? baseFont : text.getFont();
		Font old = zoomFont;
		zoomFont = null;
		Font font = base;
		if (zoom != 100) {
			FontData[] data = base.getFontData();
			for (FontData fontData : data) {
				// Heights scale by the percentage in integer arithmetic with a floor of 1: height
				// 10 at zoom 150 gives 15, and at zoom 5 gives 1.
				fontData.setHeight(Math.max(1, fontData.getHeight() * zoom / 100));
			}
			zoomFont = font = new Font(text.getDisplay(), data);
		}
		// The new font is set on both widgets before the previous zoom font is disposed, so
		// neither holds a disposed font; the base font is never disposed here.
		text.setFont(font);
		panel.setFont(font);
		if (old != null) {
			old.dispose();
		}
		refresh();
		settingsChanged();
	}

	private void settingsChanged() {
		settingsListeners.forEach(Runnable::run);
	}

	private Color getLineBackground(int line) {
		if (line >= backgrounds.length) {
			return null;
		}
		Object item = getItem(line);
		// The highlight colour wins only for the selected row, with highlighting on and a
		// highlight set for that line; otherwise the line's own background is used, then the
		// model's.
		if (highlighting != SelectionGranularity.NONE && item != null && item == selected && highlights[line] != null) {
			return highlights[line];
		}
		return backgrounds[line] != null ? backgrounds[line] : model.getBackground(line, this, true, false, false);
	}

	private void styleLine(int line, org.eclipse.swt.custom.LineStyleEvent event) {
		Object item = getItem(line);
		if (highlighting != SelectionGranularity.NONE && item instanceof LineHighlight highlight && highlight.getRanges() != null) {
			List<StyleRange> styles = new ArrayList<>();
			Color background = getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
			for (HighlightRange range : highlight.getRanges()) {
				// Ranges are clipped to the line's text: start 3 and end 10 on a 6-character line
				// give length 3 at lineOffset + 3. Empty or inverted ranges are skipped.
				int length = Math.min(range.getEndColumn(), event.lineText.length()) - range.getStartColumn();
				if (length > 0) {
					styles.add(new StyleRange(event.lineOffset + range.getStartColumn(), length, null, background));
				}
			}
			event.styles = styles.toArray(new StyleRange[0]);
		}
		if (lineNumbers) {
			StyleRange numberStyle = new StyleRange();
			// Bullet width is the digit count of the line count plus one, at half a line height
			// each: 250 lines at height 16 give (3 + 1) * 16 / 2 = 32 pixels.
			int digits = String.valueOf(Math.max(texts.size(), 1)).length();
			numberStyle.metrics = new GlyphMetrics(0, 0, (digits + 1) * text.getLineHeight() / 2);
			event.bullet = new Bullet(ST.BULLET_NUMBER, numberStyle);
			// The number bullet is keyed to the line index, so numbering follows the widget's
			// lines.
			event.bulletIndex = line;
		}
	}

	private void updateSelected() {
		// Notifies the select listeners only when the caret lands on a different row object, then
		// repaints for the new highlight; a line without a row selects null.
		Object item = getItem(toIndex(text.getCaretOffset()));
		if (item == selected) {
			return;
		}
		selected = item;
		selectionSource.selectListeners.forEach(listener -> listener.accept(item));
		updateSelection();
	}
}
