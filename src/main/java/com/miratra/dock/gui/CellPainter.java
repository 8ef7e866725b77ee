/*
 * Draws tree rows itself: for each node it asks the content provider once for an icon cell and
 * styled text and caches both by node. The cached content is used to measure a row (measure,
 * computeSize) and to paint it (icon, gap, then text centred vertically). It stays until
 * clearCache, so a node whose content changes keeps its old look until then. install also gives
 * the tree a context menu that the filler rebuilds each time it opens and that is emptied after it
 * closes.
 */
package com.miratra.dock.gui;

import bravarix.MenuFiller;
import bravarix.NodeTree;
import bravarix.TreeNode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Owner-draw painter of tree items: the provider's icon cell, then its styled text; contents are cached per node. */
public final class CellPainter {
	/**
	 * Pixels between the icon and the text.
	 */
	private static final int GAP = 4;
	/**
	 * Added above and below each row unless the provider is compact, so a row grows by 4 pixels.
	 */
	private static final int PADDING = 2;

	private final CellContentProvider provider;
	/**
	 * Keyed by the node's equals and hashCode; entries leave only through clearCache.
	 */
	private final Map<Object, Content> cache = new HashMap<>();

	public CellPainter(@NotNull CellContentProvider provider) {
		this.provider = provider;
	}

	/** Gives the tree a context menu that the filler fills with the selected nodes. */
	public void install(@NotNull NodeTree tree, @NotNull MenuFiller filler) {
		final Menu menu = new Menu(tree.getTree());
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuShown(MenuEvent e) {
				// A fresh builder fills the emptied menu from the current selection each time it
				// opens.
				final PopupMenuBuilder builder = new PopupMenuBuilder(false, menu);
				filler.fillMenu(builder, tree.getSelectedNodes());
				builder.finish();
			}

			@Override
			public void menuHidden(MenuEvent e) {
				// items are removed later so that a chosen item can still run its action
				menu.getDisplay().asyncExec(() -> {
					if (!menu.isDisposed()) {
						for (MenuItem item : menu.getItems()) {
							item.dispose();
						}
					}
				});
			}
		});
		tree.getTree().setMenu(menu);
	}

	/**
	 * Sets the row width to the content's width but only ever grows the height, so a taller height
	 * already in the event is kept.
	 */
	public void measure(@NotNull Event event, @NotNull TreeNode node) {
		final Point size = measure(event.gc, node);
		event.width = size.x;
		event.height = Math.max(event.height, size.y);
	}

	public void paint(@NotNull Event event, @NotNull TreeNode node) {
		final Content content = getContent(node);
		int x = event.x;
		// A node without an icon starts its text at the row's left edge.
		if (content.cell != null) {
			content.cell.paint(x, event.y, event.height, event);
			x += content.cell.getWidth() + GAP;
		}
		final TextLayout layout = content.text.createLayout(event.display, event.gc.getFont());
		try {
			final Rectangle bounds = layout.getBounds();
			// Centres the text vertically: in a 20-pixel row, 14-pixel text is drawn 3 pixels
			// below the row top.
			layout.draw(event.gc, x, event.y + (event.height - bounds.height) / 2);
		} finally {
			// A TextLayout holds native resources, so it is disposed after each use.
			layout.dispose();
		}
	}

	public void clearCache() {
		cache.clear();
	}

	/** The size of the node's content in the control's font. */
	public Point computeSize(@NotNull GC gc, @NotNull TreeNode node, @NotNull Control control) {
		// Sets the control's font first, so the measurement matches the font the tree draws with.
		gc.setFont(control.getFont());
		return measure(gc, node);
	}

	private Point measure(GC gc, TreeNode node) {
		final Content content = getContent(node);
		final TextLayout layout = content.text.createLayout(gc.getDevice(), gc.getFont());
		try {
			final Rectangle bounds = layout.getBounds();
			// With a 16x16 icon, 50x14 text and non-compact rows, the width is 16 + 4 + 50 = 70
			// and the height is max(16, 14) + 4 = 20.
			final int iconWidth = content.cell != null ? content.cell.getWidth() + GAP : 0;
			final int iconHeight = content.cell != null ? content.cell.getHeight() : 0;
			final int padding = provider.isCompact() ? 0 : 2 * PADDING;
			return new Point(iconWidth + bounds.width, Math.max(iconHeight, bounds.height) + padding);
		} finally {
			layout.dispose();
		}
	}

	private Content getContent(TreeNode node) {
		return cache.computeIfAbsent(node, key -> {
			final StyledTextBuilder text = new StyledTextBuilder();
			// Filled once per node; later measure and paint calls reuse the cached text and cell.
			provider.fillContent(key, true, text);
			return new Content(provider.createContent(key), text);
		});
	}

	/**
	 * One node's icon, which is null when the provider gives none, and its styled text.
	 */
	private static final class Content {
		@Nullable
		final Cell cell;
		final StyledTextBuilder text;

		Content(@Nullable Cell cell, StyledTextBuilder text) {
			this.cell = cell;
			this.text = text;
		}
	}
}
