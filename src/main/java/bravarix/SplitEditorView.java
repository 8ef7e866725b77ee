/*
 * Hosts a two-pane diff editor. The constructor builds a container whose creator callbacks make
 * the left pane, the right pane and the toolbar, and then attaches renderers, key handlers, copy
 * actions, scroll, focus and resize listeners to them. setContent loads new left and right lines
 * into the shared DiffModel. refreshDiffModel then pushes the model's left and right change lists
 * into the panes, each with a renderer for its own side. The navigation methods take a change from
 * the active pane or from the model's left list, and moveCaretTo shows it in whichever pane places
 * it lower while keeping the other pane in step. Much of the state sits in package-private fields
 * that the container and listener classes read and write directly.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.miratra.dock.gui.StatusPopup;

/**
 * Split editor made of a left and a right pane, a scroll area and a toolbar.
 */
public abstract class SplitEditorView implements EditorGroup, ChangeNavigator
{
	/**
	 * The host receives register(this) only once construction has finished.
	 */
	private final EditorHost host;
	/**
	 * Built in the constructor; leftPane, rightPane and toolbar are filled in by this container's
	 * creator methods.
	 */
	final SplitEditorContainer container;

	/**
	 * Handed to the panes together with the model's change lists in refreshDiffModel; each
	 * renderer is bound to its own pane's line mapper.
	 */
	private final DiffLineRenderer leftRenderer;
	private final DiffLineRenderer rightRenderer;
	final PaneGroup paneGroup;
	final ScrollUpdater scrollUpdater;
	/**
	 * Decides which pane getActivePane returns, which is the pane that navigation and change
	 * copying act on.
	 */
	private final ActivePaneTracker activePaneHolder;
	final ChangeCopier changeCopier;
	final DisplaySettings renderSettings;
	private final LabelFactory labelFactory;
	/**
	 * Holds the change lists computed in setContent; navigation treats getCounterpart of a
	 * left-side change as its right-side match.
	 */
	private final DiffModel diffModel;
	final DisplayModeHandler displayModeHandler;

	final List pendingListeners;
	private final List observers;
	private final List groupListeners;
	private final StatusPopup statusBar;

	/**
	 * Passed to changeCopier on every copyChange call; it starts as SyncMode.DEFAULT.
	 */
	SyncMode syncMode;
	EditorPane leftPane;
	EditorPane rightPane;
	DiffToolbar toolbar;
	DisplayMode displayMode;
	/**
	 * Font created by the current FontProvider; the view disposes the previous font whenever a new
	 * provider is set.
	 */
	Font font;
	/**
	 * Caret placement requested by setContent; selectLeftPane, selectRightPane, resetToFirstChange
	 * and clearPendingSelection set it back to null.
	 */
	CaretTarget pendingTarget;
	boolean loaded;
	boolean labelsVisible;
	private String leftLabel;
	private String rightLabel;
	String title;
	boolean active;
	FocusTracker focusTracker;
	/**
	 * While this is true, a non-immediate relabelPanes call skips relabeling; an immediate call
	 * clears it first.
	 */
	private boolean labelsPending;

	/**
	 * Subclass hooks that build the actual pane controls; LeftEditorPane.createControl and
	 * RightEditorPane.createControl reach them through the container.
	 */
	protected abstract Control createLeftControl(Composite parent);

	protected abstract Control createRightControl(Composite parent);

	/**
	 * Construction order matters. renderSettings and scrollUpdater are assigned before the
	 * container is built, because the container's pane creators and its resize listener read them.
	 * The panes and the toolbar exist only once container.create has run.
	 */
	protected SplitEditorView(Composite parent,
			boolean showToolbar, boolean toolbarAtBottom, boolean embeddedToolbar,
			boolean useWrapper, boolean runOnUiThread,
			boolean scrollOnOpen, EditorEnvironment environment,
			ChangeOptions editorSettings, EditorHost host)
	{
		super();
		if(environment == null)
		{
			// The number in each message is the zero-based position of the rejected parameter;
			// environment is the eighth argument, so it reports 7.
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 7));
		}
		if(editorSettings == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 8));
		}
		if(host == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 9));
		}

		pendingListeners = new ArrayList();
		observers = new ArrayList();
		groupListeners = new ArrayList();
		statusBar = new StatusPopup();
		syncMode = SyncMode.DEFAULT;
		displayMode = DisplayMode.DEFAULT;
		active = true;
		this.host = host;

		EditingOptions editingOptions = environment.getEditingOptions();
		renderSettings = environment.createRenderSettings(parent.getDisplay());
		labelFactory = environment.getLabelFactory();
		scrollUpdater = new ScrollUpdater(this, renderSettings, null);
		// useWrapper and runOnUiThread are each passed twice; the second copies become the
		// container's leftHidden and readOnly fields, which the pane subclasses read.
		container = new SplitEditorContainer(this,
				showToolbar, toolbarAtBottom, embeddedToolbar,
				useWrapper, runOnUiThread,
				renderSettings, editingOptions,
				useWrapper, runOnUiThread, environment);
		// leftPane, rightPane and toolbar are assigned only by the container's createLeftPane,
		// createRightPane and createToolbar, so every line below relies on create having run them.
		container.create(parent);
		container.setMinimumSize(new Point(700, 400));

		container.getComposite().addListener(SWT.Dispose, new DisposeHandler(this, environment));

		// Pane headers are shown only when the toolbar is not placed at the bottom.
		leftPane.setHeaderVisible(!toolbarAtBottom);
		rightPane.setHeaderVisible(!toolbarAtBottom);
		// The true flag marks the left-side renderer and false marks the right one; each reads
		// line positions from its own pane's mapper.
		leftRenderer = new DiffLineRenderer(true, leftPane.getLineMapper(), renderSettings);
		rightRenderer = new DiffLineRenderer(false, rightPane.getLineMapper(), renderSettings);
		// A single ScrollCallback serves both panes, so scroll events from either side reach the
		// same handler.
		ScrollCallback scrollCallback = new ScrollCallback(this);
		leftPane.addScrollListener(scrollCallback);
		rightPane.addScrollListener(scrollCallback);
		// Each side gets a key handler plus copy, insert and delete actions, built with its own
		// pane first and the opposite pane second; the true or false flag tells them which side
		// they belong to. The side-specific handler is added before the default PaneKeyBindings.
		leftPane.addKeyHandler(new LeftPaneKeyHandler(this, leftPane, rightPane, this, true));
		leftPane.addAction(new LeftCopyAction(this, true, leftPane, rightPane, ""));
		leftPane.addAction(new LeftInsertAction(this, true, leftPane, rightPane, ""));
		leftPane.addAction(new LeftDeleteAction(this, true, leftPane, rightPane, ""));
		leftPane.addKeyHandler(PaneKeyBindings.create(leftPane));
		rightPane.addKeyHandler(new LeftPaneKeyHandler(this, rightPane, leftPane, this, false));
		rightPane.addAction(new LeftCopyAction(this, false, rightPane, leftPane, ""));
		rightPane.addAction(new LeftInsertAction(this, false, rightPane, leftPane, ""));
		rightPane.addAction(new LeftDeleteAction(this, false, rightPane, leftPane, ""));
		rightPane.addKeyHandler(PaneKeyBindings.create(rightPane));

		// Needs both panes, and has to exist before the toolbar's group listener and changeCopier,
		// since both of them take it.
		activePaneHolder = new ActivePaneTracker(this, leftPane, rightPane);
		addGroupListener(toolbar.createGroupListener(activePaneHolder));
		// changeCopier acts on whichever pane activePaneHolder reports and takes its options from
		// editorSettings; the scroll wrapper listener attached next needs the wrapper the
		// container created.
		changeCopier = new PaneChangeCopier(this,
				leftPane, rightPane, activePaneHolder, editorSettings);
		((ScrollWrapper) Assertions.notNull(container.getScrollWrapper()))
				.addScrollListener(new ScrollWrapperListener(this));
		// The model is built from both panes, and displayModeHandler wraps the model, so both must
		// come after pane creation.
		diffModel = new DiffModel(leftPane, rightPane);
		displayModeHandler = new DisplayModeHandler(diffModel, scrollOnOpen,
				environment.getDisplayModeSettings());
		leftPane.addModifyListener(new PaneModifyListener(this, leftPane));
		rightPane.addModifyListener(new PaneModifyListener(this, rightPane));
		// The right pane carries an extra RightPaneModifyListener on top of the PaneModifyListener
		// that both sides get.
		rightPane.addModifyListener(new RightPaneModifyListener(this));

		// Lists the left pane first and the right pane second; activate, applyFilter and layout
		// act across this group.
		paneGroup = new PaneGroup(container,
				Arrays.asList(
						new EditorPane[]{ leftPane, rightPane }));
		// The PaneSynchronizer objects are not stored in a field; only the effect of constructing
		// them matters here.
		new PaneSynchronizer(this, leftPane, null);
		new PaneSynchronizer(this, rightPane, null);
		PaneLinker.link(leftPane, rightPane);

		// Resizing the whole container and resizing the left pane's control are reported to
		// separate listeners.
		container.getComposite().addControlListener(new ContainerResizeListener(this));
		leftPane.getControl().addListener(
				SWT.Resize, new LeftPaneResizeListener(this));
		container.addLayoutListener(new LayoutChangeListener(this));
		FocusForwarder focusForwarder = new FocusForwarder(this);
		leftPane.addFocusListener(focusForwarder);
		rightPane.addFocusListener(focusForwarder);
		// The first layout runs only after every listener above has been attached.
		paneGroup.layout();

		leftPane.setName("left");
		rightPane.setName("right");

		// The environment and the host receive this view only after all of its final fields have
		// been assigned.
		environment.register(this);
		host.register(this);

		updateLabels();
	}

	@Override
	public final void addGroupListener(GroupListener listener)
	{
		if(listener == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		groupListeners.add(listener);
	}

	/**
	 * Redraws both panes, then updates scrolling, re-pushes the model's changes and finally
	 * updates the toolbar.
	 */
	public final void refreshLayout()
	{
		leftPane.refresh();
		rightPane.refresh();
		scrollUpdater.update();
		refreshDiffModel();
		toolbar.update();
	}

	public final boolean isSideBySide()
	{
		return container.isSideBySide();
	}

	/**
	 * A null from activePaneHolder is turned into an IllegalStateException rather than returned,
	 * so callers never need to check for null.
	 */
	public final EditorPane getActivePane()
	{
		EditorPane pane = activePaneHolder.getActive();
		if(pane == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return pane;
	}

	@Override
	public void setFontProvider(FontProvider fontProvider)
	{
		if(fontProvider == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// Redraw is suspended so the font switch and the relayout paint once, when redraw is
		// turned back on at the end.
		container.getComposite().setRedraw(false);
		Font oldFont = font;
		font = fontProvider.createFont(container.getComposite().getDisplay());
		leftPane.setFont(font);
		rightPane.setFont(font);
		toolbar.setFont(font);
		// The old font is disposed only after both panes and the toolbar have switched to the new
		// one, so no widget is left holding a disposed font; on the first call there is no old
		// font.
		if(oldFont != null)
		{
			oldFont.dispose();
		}
		scrollUpdater.update();
		paneGroup.layout();
		refreshDiffModel();
		container.getComposite().setRedraw(true);
	}

	@Override
	public final void setTabSize(int tabSize)
	{
		leftPane.setTabSize(tabSize);
		rightPane.setTabSize(tabSize);
	}

	@Override
	public final void setReadOnly(boolean readOnly)
	{
		leftPane.setReadOnly(readOnly);
		rightPane.setReadOnly(readOnly);
	}

	@Override
	public final void setLineSpacing(int space)
	{
		leftPane.setLineSpacing(space);
		rightPane.setLineSpacing(space);
	}

	@Override
	public void setDisplayMode(DisplayMode mode)
	{
		if(mode == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// The mode is stored first because refreshDisplayMode reads the field, not the argument.
		this.displayMode = mode;
		refreshDisplayMode();
	}

	@Override
	public final boolean isDisposed()
	{
		return container.isDisposed();
	}

	/**
	 * Moves to the next change when down is true and to the previous one otherwise, and focuses
	 * the pane that shows it. It returns false, moving nothing, when the active pane has no change
	 * in that direction.
	 */
	public boolean isDiffVisible(boolean down)
	{
		return navigateToChange(down, true);
	}

	@Override
	public boolean hasChanges()
	{
		return !diffModel.getLeftChanges().isEmpty();
	}

	@Override
	public void addChangeListener(Listener listener)
	{
		observers.add(listener);
	}

	public final Control getEditorControl()
	{
		Composite control = container.getComposite();
		if(control == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return control;
	}

	public final boolean isFocused()
	{
		return container.isFocused();
	}

	/**
	 * Reapplies the stored displayMode through displayModeHandler, which works on the shared
	 * diffModel.
	 */
	public final void refreshDisplayMode()
	{
		displayModeHandler.apply(displayMode);
	}

	/**
	 * Replaces the content of both sides. The order is: store the labels and the caret request,
	 * set granularity, reset both panes, recompute the model, then relabel, refresh and repaint.
	 * The model has to be updated before refreshDiffModel, which reads its change lists.
	 * pendingTarget is only stored here.
	 */
	public final void setContent(List leftLines, List rightLines,
			SelectionGranularity leftGranularity, SelectionGranularity rightGranularity,
			CaretTarget pendingTarget, boolean labelsVisible,
			String leftLabel, String rightLabel, DiffOptions diffOptions,
			String title)
	{
		if(leftGranularity == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 2));
		}
		if(rightGranularity == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 3));
		}
		if(pendingTarget == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 4));
		}
		this.pendingTarget = pendingTarget;
		this.labelsVisible = labelsVisible;
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		this.title = title;
		leftPane.setSelectionGranularity(leftGranularity);
		rightPane.setSelectionGranularity(rightGranularity);
		leftPane.reset();
		rightPane.reset();
		// The boolean from update goes straight to toolbar.setChangesPresent.
		boolean changed = diffModel.update(leftLines, rightLines, diffOptions);
		toolbar.setChangesPresent(changed);
		observers.forEach(listener -> ((Listener) listener).handleEvent(new Event()));
		// Passing true rebuilds both labels now, even if a deferred relabel was pending.
		relabelPanes(true);
		leftPane.refresh();
		rightPane.refresh();
		refreshDiffModel();
		scrollUpdater.update();
	}

	/**
	 * Only lines is checked here; mapping is passed through to DisplayModeHandler.applyMapping as
	 * given.
	 */
	public final void applyLineMapping(List lines, Map mapping)
	{
		if(lines == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		DisplayModeHandler.applyMapping(diffModel, lines, mapping);
	}

	public void copyChange(DiffChange change, DiffChange otherChange, boolean reverse)
	{
		if(change == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if(otherChange == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		// The copy uses the current syncMode at the moment of the call.
		changeCopier.copy(change, otherChange, reverse, syncMode);
	}

	public EditorPane getLeftPane()
	{
		EditorPane pane = leftPane;
		if(pane == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return pane;
	}

	public EditorPane getRightPane()
	{
		EditorPane pane = rightPane;
		if(pane == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return pane;
	}

	/**
	 * Activating a pane by hand drops any stored caret request.
	 */
	public void selectLeftPane()
	{
		paneGroup.activate(leftPane);
		pendingTarget = null;
	}

	public void selectRightPane()
	{
		paneGroup.activate(rightPane);
		pendingTarget = null;
	}

	public void resetToFirstChange()
	{
		applyCaretTarget(CaretTarget.TO_FIRST_CHANGE, false);
		pendingTarget = null;
	}

	public void clearPendingSelection()
	{
		pendingTarget = null;
	}

	public void showStatusMessage(boolean success, String message)
	{
		// A message that arrives while the popup is already showing is dropped, not queued.
		if(statusBar.isShowing())
		{
			return;
		}
		EditorPane pane = getActivePane();
		// success becomes 1 and failure becomes -1 in the second argument; the popup is anchored
		// to the active pane's control.
		statusBar.show(message, success ? 1 : -1, false,
				pane.getControl(), StatusStyle.DEFAULT);
	}

	/**
	 * Labels show only when the view is focused and the container's label area is visible, while
	 * the scroll update and the left pane's overview follow focus alone. Example: focused with the
	 * label area hidden gives labels off and the overview on.
	 */
	private void updateLabels()
	{
		boolean focused = isFocused();
		boolean visible = focused && container.isLabelAreaVisible();
		leftPane
				.setLabelVisible(visible);
		rightPane
				.setLabelVisible(visible);
		if(focused)
		{
			scrollUpdater.update();
		}
		leftPane.setOverviewVisible(
				focused);
		refreshDiffModel();
		paneGroup.layout();
	}

	/**
	 * moveCaretTo may switch to the other pane, so takeFocus focuses the pane it returns;
	 * otherwise focus goes back to the pane that navigation started from.
	 */
	private boolean navigateToChange(boolean forward, boolean takeFocus)
	{
		EditorPane active = getActivePane();
		DiffChange change;
		if(forward)
		{
			change = (DiffChange) active.getNextChange();
		}
		else
		{
			change = (DiffChange) active.getPreviousChange();
		}
		if(change == null)
		{
			return false;
		}
		EditorPane target = moveCaretTo(active, change);
		if(takeFocus)
		{
			target.focus();
		}
		else
		{
			active.focus();
		}
		return true;
	}

	/**
	 * Rebuilds both pane labels from leftLabel and rightLabel through labelFactory; a null label
	 * string clears that pane's label.
	 */
	private void relabelPanes(boolean immediate)
	{
		if(immediate)
		{
			labelsPending = false;
		}
		else if(labelsPending)
		{
			return;
		}
		leftPane.setLabel(
				leftLabel != null ? labelFactory.create(leftLabel)
						: null);
		rightPane.setLabel(
				rightLabel != null
						? labelFactory.create(rightLabel) : null);
	}

	final void refreshHighlights()
	{
		// The filter is built from the left change list only, and paneGroup applies it across both
		// panes.
		HighlightFilter highlightFilter = new HighlightFilter(diffModel.getLeftChanges());
		paneGroup.applyFilter(highlightFilter);
	}

	private void applyCaretTarget(CaretTarget target, boolean takeFocus)
	{
		if(target == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if(target == CaretTarget.TO_FIRST_CHANGE)
		{
			if(!moveToChange(true, takeFocus))
			{
				container.scrollToLine(0);
			}
		}
		else if(target == CaretTarget.TO_LAST_CHANGE)
		{
			if(!moveToChange(false, takeFocus))
			{
				container.scrollToLine(0);
			}
		}
		else if(target == CaretTarget.PRESERVE)
		{
			// PRESERVE keeps the old caret only when both panes can restore it, then makes the
			// right pane active; if either pane cannot, the view starts from the top.
			if(leftPane.isCaretRestorable()
					&& rightPane.isCaretRestorable())
			{
				paneGroup.activate(rightPane);
			}
			else
			{
				container.scrollToLine(0);
			}
		}
		else
		{
			container.scrollToLine(0);
		}
	}

	/**
	 * Picks the first (first true) or last left-side change that is not flagged as ignored. It
	 * returns false without moving when the left mapper is empty, when every change is ignored, or
	 * when the chosen change has neither a left nor a right range.
	 */
	private boolean moveToChange(boolean first, boolean takeFocus)
	{
		if(leftPane.getLineMapper().isEmpty())
		{
			return false;
		}
		DiffChange change = null;
		if(first)
		{
			for(Iterator it = diffModel.getLeftChanges().iterator();
					it.hasNext();)
			{
				DiffChange candidate = (DiffChange) it.next();
				if(!candidate.getInfo()
						.isIgnored())
				{
					change = candidate;
					break;
				}
			}
		}
		else
		{
			// reverseIterator walks the same list from the end, so the first change it finds that
			// is not ignored is the last such change.
			for(Iterator it = diffModel.getLeftChanges().reverseIterator();
					it.hasNext();)
			{
				DiffChange candidate = (DiffChange) it.next();
				if(!candidate.getInfo()
						.isIgnored())
				{
					change = candidate;
					break;
				}
			}
		}
		if(change == null)
		{
			return false;
		}
		if(change.getLeftRange() == null
				&& change.getRightRange() == null)
		{
			return false;
		}
		// The model's list holds left-side changes, so when the right pane is active its
		// counterpart is passed instead, keeping the pane and the change on the same side.
		EditorPane active = getActivePane();
		EditorPane target = moveCaretTo(active,
				active == leftPane ? change : change.getCounterpart());
		// Focus moves to the target only if the active pane's text control actually has keyboard
		// focus; otherwise the target just becomes the active pane without taking focus.
		if(takeFocus && active != target)
		{
			if(active.getTextControl().isFocusControl())
			{
				target.focus();
			}
			else
			{
				activePaneHolder.setActive(target);
			}
		}
		return true;
	}

	private EditorPane moveCaretTo(EditorPane pane, DiffChange change)
	{
		DiffChange otherChange = change.getCounterpart();
		EditorPane otherPane = pane == leftPane ? rightPane : leftPane;
		if(pane.getLineMapper().getLine(change) < otherPane.getLineMapper()
				.getLine(otherChange))
		{
			EditorPane tmpPane = pane;
			DiffChange tmpChange = change;
			pane = otherPane;
			change = otherChange;
			otherPane = tmpPane;
			otherChange = tmpChange;
		}
		pane.showChange(change);
		// Side by side, only the chosen pane is activated and the other one just scrolls its
		// change into view; otherwise both panes show their change.
		if(isSideBySide())
		{
			paneGroup.activate(pane);
			revealChange(otherPane, otherChange);
		}
		else
		{
			otherPane.showChange(otherChange);
		}
		return pane;
	}

	/**
	 * Reveals the span of the change from its first to its last mapped line; if the mapper has no
	 * line for either end, the pane is left where it is.
	 */
	private void revealChange(EditorPane pane, DiffChange change)
	{
		if(pane == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if(change == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		LineMapper lineMapper = pane.getLineMapper();
		Integer line = lineMapper.getFirstLine(change);
		Integer lastLine = lineMapper.getLastLine(change);
		if(line != null && lastLine != null)
		{
			pane.revealLines(line.intValue(), lastLine.intValue());
		}
	}

	/**
	 * Each pane gets its own side's change list together with the renderer built for that side.
	 */
	final void refreshDiffModel()
	{
		leftPane.setChanges(
				diffModel.getLeftChanges(), leftRenderer);
		rightPane.setChanges(
				diffModel.getRightChanges(), rightRenderer);
	}

	final void notifyGroupListeners()
	{
		// Listeners are called in the order they were added; adding one from inside
		// notifyGroupChanged would make the ArrayList iterator throw
		// ConcurrentModificationException.
		for(Iterator it = groupListeners.iterator(); it.hasNext();)
		{
			GroupListener listener = (GroupListener) it.next();
			listener.notifyGroupChanged(this);
		}
	}

	@Override
	public TextEditor getActiveEditor()
	{
		// Returns the active pane as the group's TextEditor; this null check repeats the one in
		// getActivePane.
		EditorPane pane = getActivePane();
		if(pane == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return pane;
	}

}
