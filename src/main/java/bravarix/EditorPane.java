package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.LayoutUtil;

/**
 * One side of the split diff editor: a header label, the side control of the subclass, the text and a
 * change overview ruler. It keeps its side's changes for painting and for navigation from the caret.
 * The subclass hooks read the subclass's own fields, so they run after the constructor.
 */
public abstract class EditorPane implements TextEditor, LabeledPane {
	final EditingOptions options;
	private final RendererHandler rendererHandler;
	private final TextSource textSource;
	private final Composite composite;
	private final Label header;
	private final Composite body;
	private final QStyledText text;
	private final Canvas overview;
	private final LineMapper lineMapper = new PaneLineMapper();
	private Control control;
	private ChangeList changes = new ChangeList();
	private DiffLineRenderer renderer;
	private DiffChange currentChange;
	private SelectionGranularity granularity = SelectionGranularity.NONE;
	private String name;
	private String label;
	private boolean headerVisible = true;
	private boolean labelVisible = true;
	private int restoreLine = -1;

	protected EditorPane(Composite parent, RendererHandler rendererHandler, EditingOptions options,
			TextSource textSource, DisplaySettings settings) {
		this.options = options;
		this.rendererHandler = rendererHandler;
		this.textSource = textSource;
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout(1));
		header = new Label(composite, SWT.NONE);
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		body = new Composite(composite, SWT.NONE);
		body.setLayout(gridLayout(2));
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text = createTextPane(body).getTextWidget();
		// A small preferred size: the text fills what the layout gives it and scrolls.
		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
		textData.widthHint = 50;
		textData.heightHint = 50;
		text.setLayoutData(textData);
		text.setEditable(false);
		rendererHandler.install(text);
		text.addLineBackgroundListener(event -> {
			if (renderer != null)
				event.lineBackground = renderer.getBackground(changes, text.getLineAtOffset(event.lineOffset));
		});
		text.addPaintListener(event -> {
			if (renderer != null)
				renderer.paintMarkers(event.gc, text, changes);
		});
		text.addListener(SWT.MouseUp, event -> {
			// With BLOCKS a click into a change selects the change's lines.
			DiffChange change = granularity == SelectionGranularity.BLOCKS ? getChangeAtCaret() : null;
			if (change != null && change.start < change.end)
				text.setSelection(text.getOffsetAtLine(change.start), EditorAction.lineEndWithDelimiter(text, change.end - 1));
		});
		overview = new Canvas(body, SWT.NONE);
		GridData overviewData = new GridData(SWT.CENTER, SWT.FILL, false, true);
		overviewData.widthHint = settings.overviewWidth;
		overview.setLayoutData(overviewData);
		overview.addPaintListener(event -> {
			if (renderer != null)
				renderer.paintOverview(event.gc, overview.getSize(), text.getLineCount(), changes);
		});
		updateHeader();
		// The subclass hooks can run once all constructors are done: at the first refresh or event loop turn.
		composite.getDisplay().asyncExec(() -> {
			if (!composite.isDisposed())
				refresh();
		});
	}

	private static GridLayout gridLayout(int columns) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 1;
		layout.verticalSpacing = 1;
		return layout;
	}

	protected abstract TextPane createTextPane(Composite parent);

	protected abstract Control createControl(Composite parent);

	/** TRUE or FALSE forces the pane visible or hidden; null leaves it as it is. */
	protected abstract Boolean getVisibleOverride();

	protected abstract boolean isReadOnlyPane();

	protected abstract boolean isEditable();

	public Control getControl() {
		return composite;
	}

	public Control getTextControl() {
		return text;
	}

	public StyledText getTextWidget() {
		return text;
	}

	public LineMapper getLineMapper() {
		return lineMapper;
	}

	String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		updateHeader();
	}

	@Override
	public void setLabelVisible(boolean visible) {
		labelVisible = visible;
		updateHeader();
	}

	public void setLabel(@Nullable String label) {
		this.label = label;
		updateHeader();
	}

	private void updateHeader() {
		boolean visible = headerVisible && labelVisible && label != null;
		header.setText(label != null ? label : "");
		header.setVisible(visible);
		((GridData) header.getLayoutData()).exclude = !visible;
		composite.layout();
	}

	public void setOverviewVisible(boolean visible) {
		overview.setVisible(visible);
		((GridData) overview.getLayoutData()).exclude = !visible;
		body.layout();
	}

	public void setLineNumbersVisible(boolean visible) {
		rendererHandler.setLineNumbersVisible(visible);
		text.redraw();
	}

	public void setMinimumSize(Point size) {
		LayoutUtil.setMinimumSize(composite, size);
	}

	public void addScrollListener(Listener listener) {
		// Every scroll repaints the text, whatever moved it.
		text.addListener(SWT.Paint, listener);
	}

	/** Adds a handler of the keys the text is about to process; it consumes a key by clearing doit. */
	public void addKeyHandler(Listener handler) {
		text.addListener(ST.VerifyKey, handler);
	}

	public void addAction(LeftCopyAction action) {
		text.bindKey(action.getKey(), action);
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	public void addFocusListener(FocusListener listener) {
		text.addFocusListener(listener);
	}

	public void setFont(Font font) {
		text.setFont(font);
	}

	public void setTabSize(int tabSize) {
		text.setTabs(tabSize);
	}

	public void setReadOnly(boolean readOnly) {
		text.setEditable(!readOnly);
	}

	public void setLineSpacing(int spacing) {
		text.setLineSpacing(spacing);
	}

	public void setSelectionGranularity(SelectionGranularity granularity) {
		this.granularity = granularity;
	}

	/** Replaces the text by the lines (none for null), keeping the caret line when it still exists. */
	void setLines(@Nullable List<String> lines) {
		textSource.setLines(lines);
		text.setText(textSource.getText());
		if (restoreLine >= 0 && restoreLine < text.getLineCount())
			text.setSelection(text.getOffsetAtLine(restoreLine));
	}

	/** Empties the pane and forgets its changes; the caret line is kept for the next text. */
	public void reset() {
		restoreLine = text.getLineAtOffset(text.getCaretOffset());
		changes = new ChangeList();
		currentChange = null;
		text.setText("");
	}

	public void refresh() {
		if (control == null)
			createSideControl();
		text.redraw();
		overview.redraw();
	}

	private void createSideControl() {
		control = createControl(composite);
		control.moveAbove(body);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		text.setEditable(isEditable() && !isReadOnlyPane());
		Boolean visible = getVisibleOverride();
		if (visible != null) {
			composite.setVisible(visible);
			if (composite.getLayoutData() instanceof GridData data)
				data.exclude = !visible;
		}
		composite.getParent().layout(true, true);
	}

	public void focus() {
		text.setFocus();
	}

	public boolean isFocused() {
		return text.isFocusControl();
	}

	/** Whether the caret line from before the last reset exists in the current text. */
	public boolean isCaretRestorable() {
		return restoreLine >= 0 && restoreLine < text.getLineCount();
	}

	/** The text of the lines [start, end), with their delimiters. */
	String getLinesText(int start, int end) {
		if (start >= end)
			return "";
		int from = text.getOffsetAtLine(start);
		return text.getTextRange(from, EditorAction.lineEndWithDelimiter(text, end - 1) - from);
	}

	/** Replaces the lines [start, end) by the given lines; start may be the line count to append. */
	void replaceLines(int start, int end, String lines) {
		String delimiter = text.getLineDelimiter();
		int charCount = text.getCharCount();
		int from = start < text.getLineCount() ? text.getOffsetAtLine(start) : charCount;
		int to = start < end ? EditorAction.lineEndWithDelimiter(text, end - 1) : from;
		if (!lines.isEmpty() && !lines.endsWith(delimiter) && to < charCount)
			lines += delimiter;
		if (!lines.isEmpty() && from == charCount && from > 0 && !text.getText().endsWith(delimiter))
			lines = delimiter + lines;
		text.replaceTextRange(from, to - from, lines);
	}

	public void setChanges(ChangeList changes, DiffLineRenderer renderer) {
		this.changes = changes;
		this.renderer = renderer;
		text.redraw();
		overview.redraw();
	}

	ChangeList getChanges() {
		return changes;
	}

	/** The change at or around the caret line, or null. */
	@Nullable
	DiffChange getChangeAtCaret() {
		int line = text.getLineAtOffset(text.getCaretOffset());
		for (DiffChange change : changes) {
			if (change.start <= line && (line < change.end || line == change.start))
				return change;
		}
		return null;
	}

	public Object getNextChange() {
		return findChange(true);
	}

	public Object getPreviousChange() {
		return findChange(false);
	}

	/**
	 * The next or previous change that is not ignored: after or before the shown change while the caret
	 * is still on it, otherwise from the caret line, where a change on the caret line counts as next.
	 */
	@Nullable
	private DiffChange findChange(boolean next) {
		int line = text.getLineAtOffset(text.getCaretOffset());
		int current = currentChange != null && caretLineOf(currentChange) == line ? changes.indexOf(currentChange) : -1;
		DiffChange found = null;
		for (int i = 0; i < changes.size(); i++) {
			DiffChange change = changes.get(i);
			if (change.getInfo().isIgnored())
				continue;
			boolean after = current >= 0 ? i > current : caretLineOf(change) >= line;
			if (next && after)
				return change;
			if (!next && !after && i != current)
				found = change;
		}
		return found;
	}

	/** The line the caret goes to for a change; a change after the last line is shown on the last line. */
	private int caretLineOf(DiffChange change) {
		return Math.min(change.start, text.getLineCount() - 1);
	}

	public void showChange(DiffChange change) {
		currentChange = change;
		text.setSelection(text.getOffsetAtLine(caretLineOf(change)));
		revealLines(change.start, Math.max(change.start, change.end - 1));
	}

	public void revealLines(int first, int last) {
		int top = text.getTopIndex();
		int visible = Math.max(1, text.getClientArea().height / text.getLineHeight());
		if (first < top || last - first >= visible)
			text.setTopIndex(first);
		else if (last >= top + visible)
			text.setTopIndex(last - visible + 1);
	}

	public void scrollToLine(int line) {
		text.setTopIndex(line);
	}

	@Nullable
	public TextSelection getSelection() {
		Point selection = text.getSelection();
		return selection.x == selection.y ? null : new TextSelection(selection.x, selection.y);
	}

	public void setSelection(@Nullable TextSelection selection, boolean reveal) {
		if (selection == null)
			text.setSelection(text.getCaretOffset());
		else
			text.setSelection(selection.start(), selection.end());
		if (reveal)
			text.showSelection();
	}

	/** A change's lines in this pane: its own-side lines, none when the pane is empty. */
	private final class PaneLineMapper implements LineMapper {
		@Override
		public boolean isEmpty() {
			return text.getCharCount() == 0;
		}

		@Override
		public int getLine(DiffChange change) {
			return change.start;
		}

		@Override
		public Integer getFirstLine(DiffChange change) {
			return isEmpty() ? null : change.start;
		}

		@Override
		public Integer getLastLine(DiffChange change) {
			return isEmpty() ? null : Math.max(change.start, change.end - 1);
		}
	}
}
