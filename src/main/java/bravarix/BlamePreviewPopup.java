/*
 * Shows a floating balloon over the blame view that explains where the lines under the cursor came
 * from: a bold title, a description, a coloured confidence bullet and, in blame mode, a few lines
 * of the originating file in a read-only line table. update reads the BlameModel, fills the text
 * and the parallel preview lists, then calls refreshPreview to size the preview and layout to
 * stack the widgets and rebuild the balloon's clipping region. reposition places the balloon above
 * the line range that update stored, and positionPopup keeps it within the blame view's width.
 * Whenever the model has nothing to show, update clears active and showPreview.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import com.miratra.dock.gui.ColorBullet;
import com.miratra.dock.gui.GuiUtil;
import com.miratra.dock.gui.StyledTextBuilder;
import com.miratra.dock.gui.ThemeColor;

class BlamePreviewPopup {
	/*** Displays preview of the origin under the blame view cursor. */

	// Dependencies

	private final LineTable blameView;

	// Widgets

	private final Composite container;
	private final Button toggleButton;
	private final StyledText commitMessage;
	private final Label closeIcon;
	private final Label previewLabel;
	private final LineTable previewView;

	// Model

	private FileRevision previewTarget;
	/**
	 * Parallel lists filled by update: entry i of previewOrigins is a line of the originating
	 * file's left text and entry i of previewLines is the origin view's line at the same index;
	 * refreshPreview passes them together to previewView.setLines.
	 */
	private List<String> previewOrigins = new ArrayList<>();
	private List previewLines = new ArrayList<>();
	/**
	 * Row range taken from the mapping's source range in update; reposition measures these rows in
	 * the blame view.
	 */
	private int startLine;
	private int endLine;

	// Layout

	private int popupBottom;
	/**
	 * Balloon width, and height down to the arrow's base, computed by layout and used by
	 * positionPopup to centre and lift the balloon.
	 */
	private int popupRight;
	private int arrowOffset;
	private int[] arrowPolygon;
	/**
	 * Anchor point and horizontal limits, all relative to the container's parent, set by
	 * reposition.
	 */
	private int anchorX;
	private int anchorY;
	private int minX;
	private int maxX;

	// State

	private boolean active = false;
	/**
	 * Turned on only in blame mode with a mapping other than CREATION; when off, layout ends the
	 * balloon below the label and drops the preview from the width.
	 */
	private boolean showPreview = true;
	/**
	 * Written by the display-wide FocusOut filter; package-visible so PreviewCloseAction can read
	 * it before running the toggle.
	 */
	boolean focusInside = false;

	/**
	 * Maps a confidence value to a theme colour: null gives NEUTRAL, high gives POSITIVE, low
	 * gives WARNING, and any other value throws ActionException.
	 */
	public static ThemeColor confidenceColor(Priority confidence) {
		if (confidence == null) return ThemeColor.NEUTRAL;
		if (confidence == Priority.high) return ThemeColor.POSITIVE;
		if (confidence == Priority.low) return ThemeColor.WARNING;
		throw new ActionException();
	}

	public static void paintDot(Priority confidence, int x, int y, int diam, GC gc) {
		// The GC's antialias setting is saved here and restored in the finally block, so the
		// caller's setting comes back even if the colour lookup throws.
		int oldAntialiased = gc.getAntialias();
		gc.setAntialias(SWT.ON);
		try {
			gc.setBackground(GuiUtil.getTheme().getColor(confidenceColor(confidence)));
			gc.fillOval(x, y, diam, diam);
		} finally {
			gc.setAntialias(oldAntialiased);
		}
	}

	public BlamePreviewPopup(
			Action toggleAction,
			Composite parent,
			LineTable blameView,
			ColorScheme colors,
			EditorConfig config,
			EditorHooks hooks,
			MenuFactory menuFactory
	) {
		this.blameView = blameView;
		container = new Composite(parent, SWT.NONE);
		// Moving above null puts the popup at the top of its siblings' drawing order, so it paints
		// over the blame view.
		container.moveAbove(null);

		Color white = container.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		container.setBackground(white);

		Action closeAction = new PreviewCloseAction(
				this, toggleAction.getName(), toggleAction, blameView
		);
		toggleButton = MenuPopulator.createButton(closeAction, container);
		toggleButton.pack();
		// remembers whether the blame text was the control that lost focus
		Listener focusFilter = e -> {
			focusInside = e.widget == blameView.getTextWidget();
		};
		// The filter is on the Display, so it sees focus leaving any control; the dispose listener
		// below removes it again, so it does not outlive the popup.
		toggleButton.getDisplay().addFilter(SWT.FocusOut, focusFilter);
		container.addDisposeListener(e -> container.getDisplay().removeFilter(SWT.FocusOut, focusFilter));

		// A new toggle name changes the button width, which moves the commit message and close
		// icon, so the layout is redone.
		toggleAction.addObserver(observable -> {
			toggleButton.setText(toggleAction.getName());
			toggleButton.pack();
			layout();
		});

		commitMessage = new StyledText(container, SWT.NONE | SWT.MULTI);
		commitMessage.setEditable(false);
		commitMessage.setFont(GuiUtil.getTheme().getTextFont());

		previewLabel = new Label(container, SWT.NONE);
		previewLabel.setFont(GuiUtil.getTheme().getLabelFont());
		previewLabel.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		previewLabel.setBackground(white);

		previewView = createView(colors, config, hooks, menuFactory, container);

		closeIcon = new Label(container, SWT.NONE);
		closeIcon.setText("asd");
		closeIcon.setImage(Icons.getCloseImage());
		closeIcon.setBackground(white);
		closeIcon.setCursor(GuiUtil.getCursor(SWT.CURSOR_HAND));
		closeIcon.addListener(SWT.MouseUp, e -> {
			active = false;
			setShown(false);
		});
		closeIcon.pack();

		// Traces the balloon outline; arrowPolygon is null only before the first layout.
		container.addListener(SWT.Paint, e -> {
			GC gc = e.gc;
			gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
			if (arrowPolygon != null) {
				gc.drawPolygon(arrowPolygon);
			}
		});

		// refreshPreview must run before layout, since layout reads the packed label and the sized
		// preview composite.
		refreshPreview();

		container.setLocation(0, 0);
		layout();
	}

	public boolean isActive() {
		return active;
	}

	public void reposition() {
		if (container.isDisposed()) return;
		// Uses the range stored by the last update; with none, both are still zero.
		int startRow = startLine;
		int endRow = endLine;
		int startY = blameView.getLineY(startRow);
		int endY = blameView.getLineY(endRow);
		// Hides the balloon when the range's end row is above the view (negative y) or its start
		// row is below the view's height.
		if (endY < 0 || startY > blameView.getComposite().getSize().y) {
			setShown(false);
			return;
		}
		Composite parent = blameView.getComposite();
		// The anchor sits at four fifths of the blame view's width, on the first row, clamped to
		// the top edge; for a 500-pixel view that is x = 400.
		Point position = parent.toDisplay(
				parent.getSize().x * 4 / 5,
				Math.max(0, startY)
		);
		Point min = parent.toDisplay(0, 0);
		Point max = parent.toDisplay(parent.getSize().x, 0);
		// Display coordinates are shifted by the container parent's origin, so the anchor and
		// limits match the coordinates passed to setLocation.
		Point baseOffset = container.getParent().toDisplay(0, 0);
		anchorX = position.x - baseOffset.x;
		anchorY = position.y - baseOffset.y;
		minX = min.x - baseOffset.x;
		maxX = max.x - baseOffset.x;
		positionPopup();
		setShown(true);
	}

	public void setShown(boolean shown) {
		if (container.isDisposed()) return;
		// Returns early when the visibility already matches; otherwise toggles it and re-places
		// the balloon.
		if (container.getVisible() == shown) return;
		container.setVisible(shown);
		positionPopup();
	}

	public void update(BlameModel source) {
		ViewMode mode = source.getMode();
		// Each early return clears both flags, so a later reposition or refresh shows no stale
		// preview section.
		if (container.isDisposed() || (mode != ViewMode.blame && mode != ViewMode.blameOrigin)) {
			this.active = false;
			this.showPreview = false;
			return;
		}
		ChangeLink origin = source.getOrigin();
		// Only explains an origin when the shown position is the file that the origin candidate
		// refers to.
		if (!source.getPosition().equals(source.getOriginCandidateFile())) {
			this.active = false;
			this.showPreview = false;
			return;
		}
		Mapping move = origin != null ? origin.getMapping() : null;
		if (move == null) {
			this.active = false;
			this.showPreview = false;
			return;
		}
		String title;
		String description;
		MappingKind kind = move.getKind();
		// Each mapping kind has its own title and description; any other kind throws
		// ActionException.
		if (kind == MappingKind.SIMILARITY) {
			title = "Moved";
			description = "Lines have possibly been moved over from somewhere else";
		} else if (kind == MappingKind.IN_PLACE) {
			title = "Changed in-place";
			description = "Lines have possibly been changed in-place";
		} else if (kind == MappingKind.CREATION) {
			title = "Appeared here";
			description = "Lines first appeared at this position";
		} else {
			throw new ActionException();
		}
		this.active = true;
		// The preview of the originating text is shown only in plain blame mode, and never for
		// lines that first appeared in place.
		this.showPreview = mode == ViewMode.blame && move.getKind() != MappingKind.CREATION;
		Priority confidence = source.getOriginConfidence();
		FileRange movePos = move.getFrom();
		startLine = movePos.getStart();
		endLine = movePos.getEnd();
		StyledTextBuilder content = new StyledTextBuilder();
		content.appendBold(title);
		content.appendNewLines(1);
		content.append(description);
		content.appendNewLines(1);
		content.append(new ColorBullet(confidenceColor(confidence)));
		if (confidence == null) {
			content.append("confidence not evaluated");
		} else if (confidence == Priority.high) {
			content.append("single origin, high likelihood");
		} else if (confidence == Priority.low) {
			content.append("other possible origins");
		} else {
			throw new ActionException();
		}
		content.applyTo(commitMessage);
		// Sizes the message to its natural extent so layout can place the next row below it.
		commitMessage.setSize(commitMessage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		CompareFile originatingContents = source.getOriginContents();
		List<String> sourceLines = originatingContents != null ? originatingContents.getLeftLines() : null;
		OriginView originView = source.getOriginView();
		Mapping move2 = originView != null ? originView.getMapping() : null;
		if (sourceLines != null && move2 != null) {
			FileRange subPos = move2.getTo();
			int subLine = subPos.getPosition();
			int subFirst = Math.max(0, subLine - 2);
			int subLast = Math.min(sourceLines.size() - 1, subLine + 2);
			previewTarget = subPos.toFileVersion();
			previewOrigins = new ArrayList<>();
			previewLines = new ArrayList<>();
			for (int lineIndex = subFirst; lineIndex <= subLast; ++lineIndex) {
				previewOrigins.add(sourceLines.get(lineIndex));
				// The same index is used in the origin view's lines, so that list must cover every
				// index taken from sourceLines.
				previewLines.add(originView.getLines().get(lineIndex));
			}
		} else {
			previewTarget = null;
			previewOrigins = new ArrayList<>();
			previewLines = new ArrayList<>();
		}
		// The preview is rebuilt and sized first, then the widgets are laid out, then the
		// container is redrawn so the new outline is painted.
		refreshPreview();
		layout();
		container.redraw();
	}

	private void refreshPreview() {
		if (showPreview && previewTarget != null) {
			// The label names the target file's path and formats its id; it is empty whenever the
			// preview is off or there is no target.
			previewLabel.setText("Preview of " + previewTarget.getPath().getName() + "@" + PersonText.format(previewTarget.getId()) + " (Go Deeper will take you there)");
		} else {
			previewLabel.setText("");
		}
		previewLabel.pack();
		if (showPreview) {
			previewView.setLines(previewOrigins, previewLines, null);
		} else {
			previewView.setLines(new ArrayList<>(), new ArrayList<>(), null);
		}
		previewView.refresh();
		int previewCount = previewView.getLineCount();
		// Height is line height times line count, plus the horizontal scrollbar, plus 5 where the
		// platform needs it; five 16-pixel lines with a 15-pixel bar give 95, or 100 with padding,
		// and no lines give 0.
		int hpadding = previewCount > 0 ? (previewView.getTextWidget().getLineHeight() * previewCount + previewView.getTextWidget().getHorizontalBar().getSize().y + (Platform.needsExtraPadding() ? 5 : 0)) : 0;
		previewLabel.setVisible(showPreview);
		// Width is fixed at 800 pixels, and that width feeds into the balloon width in layout.
		previewView.getComposite().setSize(new Point(800, hpadding));
		previewView.getComposite().setVisible(showPreview);
	}

	private void layout() {
		toggleButton.setLocation(10, 10);
		Rectangle toggleBounds = toggleButton.getBounds();
		commitMessage.setLocation(toggleBounds.x + toggleBounds.width + 10, 10);
		Rectangle commitBounds = commitMessage.getBounds();
		// The label goes 10 pixels below whichever is lower, the button or the commit message.
		previewLabel.setLocation(toggleBounds.x, Math.max(commitBounds.y + commitBounds.height, toggleBounds.y + toggleBounds.height) + 10);
		Rectangle labelBounds = previewLabel.getBounds();
		previewView.getComposite().setLocation(labelBounds.x, labelBounds.y + labelBounds.height + 10);
		Rectangle previewBounds = previewView.getComposite().getBounds();
		// The close icon's right edge lines up with the widest content (the commit message, and
		// while the preview is shown also the label and preview), and it sits on the button's top
		// row.
		closeIcon.setLocation(Math.max(commitBounds.x + commitBounds.width, showPreview ? Math.max(labelBounds.x + labelBounds.width, previewBounds.x + previewBounds.width) : 0) - closeIcon.getSize().x, toggleBounds.y);
		Rectangle closeBounds = closeIcon.getBounds();
		// A 10-pixel margin right of the close icon; the bottom margin is 10 below the preview, or
		// 10 below the label's top when the preview is off.
		popupRight = closeBounds.x + closeBounds.width + 10;
		popupBottom = (showPreview ? previewBounds.y + previewBounds.height : labelBounds.y) + 10;
		arrowOffset = 10;
		Region region = new Region();
		// Clipping shape: the popup rectangle plus a downward triangle at the centre of the bottom
		// edge; with width 300 and bottom 200 the triangle is (140,200), (150,210), (160,200).
		int[] arrow = new int[]{
				0, 0,
				0, popupBottom,
				popupRight / 2 - arrowOffset, popupBottom,
				popupRight / 2, popupBottom + arrowOffset,
				popupRight / 2 + arrowOffset, popupBottom,
				popupRight, popupBottom,
				popupRight, 0,
		};
		// The same outline moved in by one pixel on the right and bottom, so the line drawn in the
		// paint listener stays inside the clipped region.
		this.arrowPolygon = new int[]{
				0, 0,
				0, popupBottom - 1,
				popupRight / 2 - arrowOffset, popupBottom - 1,
				popupRight / 2, popupBottom + arrowOffset - 1,
				popupRight / 2 + arrowOffset, popupBottom - 1,
				popupRight - 1, popupBottom - 1,
				popupRight - 1, 0,
		};
		region.add(arrow);
		Rectangle bounds = region.getBounds();
		// Sizing from the region's bounds makes the container arrowOffset taller than popupBottom,
		// leaving room for the arrow tip.
		container.setSize(new Point(bounds.width, bounds.height));
		// The old region is disposed only after the new one is set, which frees its native handle
		// without leaving the container unclipped.
		Region previousRegion = container.getRegion();
		container.setRegion(region);
		if (previousRegion != null) {
			previousRegion.dispose();
		}
		positionPopup();
	}

	private void positionPopup() {
		// Centres on the anchor, then clamps to the right limit and then to the left; anchor 400,
		// width 300 and maxX 500 give 250, clamped to 200. A balloon wider than the range ends up
		// at minX.
		int popupX = anchorX - popupRight / 2;
		if (popupX + popupRight > maxX) popupX = maxX - popupRight;
		if (popupX < minX) popupX = minX;
		// Lifts the balloon by its height plus the arrow depth so the arrow tip lands on the
		// anchor row.
		container.setLocation(popupX, anchorY - popupBottom - arrowOffset);
	}

	private static LineTable createView(
			ColorScheme colors,
			EditorConfig config,
			EditorHooks hooks,
			MenuFactory menuFactory,
			Composite previewParent
	) {
		// The preview table model does not highlight changes, and the table has no selection
		// highlighting; only the line numbers flag (linesVisible) is on.
		BlameTableModel model = new BlameTableModel(previewParent, colors);
		model.setHighlightChanges(false);
		LineTable result = new BlamePreviewView(
				previewParent, model, config, hooks, true, false, false
		);
		result.setHighlighting(SelectionGranularity.NONE);
		result.setMenu(menuFactory.create(result.getMenuTarget()));
		return result;
	}
}
