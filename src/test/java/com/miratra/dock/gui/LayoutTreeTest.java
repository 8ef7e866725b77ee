/*
 * Checks how a two-item LayoutTree sizes itself and what normalize keeps of it.
 */
package com.miratra.dock.gui;

import bravarix.LayoutItem;
import bravarix.LayoutTree;
import bravarix.LayoutUtils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Rules of the dock layout tree the DockManager builds its panels from. */
class LayoutTreeTest {
	private final LayoutTree tree = LayoutUtils.createTree();

	LayoutTreeTest() {
		tree.addItem("files", 200, 80, true);
		tree.addItem("log", 100, 120, false);
	}

	@Test
	void extentsAddUpAlongTheSplitAndTakeTheLargestAcrossIt() {
		// Along the split the extents add, 200 + 100 = 300; across it the larger of 80 and 120 is
		// taken.
		assertEquals(300, tree.getExtent(true));
		assertEquals(120, tree.getExtent(false));
	}

	@Test
	void normalizeDropsHiddenItemsAndEmptySlotsAndSelectsAVisibleItem() {
		LayoutUtils.findItem("files", tree).setVisible(false);
		assertEquals("H[[files*-] [log]]", LayoutUtils.describe(tree));

		// The normalized tree drops the hidden files and its emptied slot and marks log as
		// selected. log's slot hangs directly off the root and keeps its extent of 100.
		final LayoutTree normalized = LayoutUtils.normalize(tree);
		assertEquals("H[[log*]]", LayoutUtils.describe(normalized));
		assertNull(LayoutUtils.findItem("files", normalized));
		final LayoutItem log = LayoutUtils.findItem("log", normalized);
		assertSame(normalized, log.getSlot().getParent());
		assertEquals(100, log.getSlot().getExtent(true));
	}
}
