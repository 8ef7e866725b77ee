/*
 * Builds dock panels, a node tree and a card panel on a real Display and checks how they lay out
 * and follow later changes. Each test gets a new Display and a 600 by 400 shell with FillLayout.
 * Disposing the Display after each test also disposes the shell and every widget in it. The
 * helpers read the DockContainers straight from the manager's control to see what the layout
 * built. The two nested classes give the tree a minimal node type and a renderer that writes each
 * node's name.
 */
package com.miratra.dock.gui;

import bravarix.CardPanel;
import bravarix.DockContainer;
import bravarix.LayoutTree;
import bravarix.LayoutUtils;
import bravarix.TreeExpansionController;
import bravarix.TreeNode;
import bravarix.TreeViewBase;
import bravarix.ViewContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The docked layout, the node tree and the card panel the windows are built of, on a real Display (xvfb). */
class DockLayoutTest {
	private Display display;
	private Shell shell;

	@BeforeEach
	void openShell() {
		// SWT allows one Display per thread, which is why each test disposes the one it made.
		display = new Display();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(600, 400);
	}

	@AfterEach
	void dispose() {
		display.dispose();
	}

	@Test
	void twoDockedItemsShareTheWindowByTheirExtentsAndAClosableOneHides() {
		// Items are registered first and placed later by the LayoutTree passed to setLayout. The
		// last DockItemInfo argument is the closable flag: false for files and true for log, as
		// the hiding checks below show.
		final DockManager manager = new DockManager(shell);
		manager.addItem(new DockItemInfo("files", "Files", null, false), new Label(shell, SWT.NONE));
		manager.addItem(new DockItemInfo("log", "Log", null, true), new Label(shell, SWT.NONE));
		final LayoutTree tree = LayoutUtils.createTree();
		// files gets extent 200 and log 100 along the split, so after layout the files container
		// must be the wider one.
		tree.addItem("files", 200, 100, true);
		tree.addItem("log", 100, 100, true);
		manager.setLayout(tree);
		shell.layout(true, true);

		final List<DockContainer> containers = containers(manager);
		assertEquals(2, containers.size());
		assertEquals("Files", containers.get(0).getSelection().getText());
		assertEquals("Log", containers.get(1).getSelection().getText());
		assertTrue(containers.get(0).getSize().x > containers.get(1).getSize().x);

		// Hiding files is ignored because it is not closable, so two containers remain. Hiding log
		// removes its container, and showing log again puts it back after Files.
		manager.setItemVisible(false, "files");
		assertEquals(2, containers(manager).size(), "an item that is not closable stays");
		manager.setItemVisible(false, "log");
		assertEquals(List.of("Files"), titles(manager));
		manager.setItemVisible(true, "log");
		assertEquals(List.of("Files", "Log"), titles(manager));
	}

	@Test
	void theNodeTreeShowsTheNodesAndFollowsTheModel() {
		final Node root = new Node("root");
		final Node a = new Node("a");
		final Node b = new Node("b");
		root.addChild(a);
		root.addChild(b);
		a.addChild(new Node("a1"));
		// With the root hidden, its children a and b are the top-level items and a1 stays under a.
		final TreeExpansionController tree = TreeExpansionController.create(shell, true, new Point(100, 100), new NodeRenderer());
		tree.setRootVisible(false);
		tree.setRoot(root);
		assertEquals(2, tree.getTree().getItemCount());
		assertSame(a, tree.getNode(tree.getTree().getItem(0)));

		tree.setExpanded(a, true);
		assertTrue(tree.isExpanded(a));
		tree.setSelectedNode(b);
		assertSame(b, tree.getSingleSelection());

		// The tree follows the model: a child added to root after setRoot appears as a third item
		// without any call on the controller.
		root.addChild(new Node("c"));
		assertEquals(3, tree.getTree().getItemCount());
	}

	@Test
	void aCardPanelShowsOneCardAtATime() {
		// Both labels are children of the card panel. After layout the first child is the card
		// shown, and the second is hidden.
		final CardPanel cards = new CardPanel(shell);
		final Label first = new Label(cards, SWT.NONE);
		final Label second = new Label(cards, SWT.NONE);
		shell.layout(true, true);
		assertTrue(first.getVisible());
		assertFalse(second.getVisible());

		cards.showCard(second);
		assertSame(second, cards.getCurrentCard());
		assertTrue(second.getVisible());
		assertFalse(first.getVisible());
		// The card shown fills the panel's whole client area.
		assertEquals(cards.getClientArea(), second.getBounds());
	}

	/**
	 * Casts the manager's control to LayoutComposite and keeps its DockContainer children in child
	 * order, which the title checks rely on.
	 */
	private static List<DockContainer> containers(DockManager manager) {
		final List<DockContainer> result = new ArrayList<>();
		for (Control child : ((LayoutComposite) manager.getControl()).getChildren()) {
			if (child instanceof DockContainer) {
				result.add((DockContainer) child);
			}
		}
		return result;
	}

	private static List<String> titles(DockManager manager) {
		final List<String> result = new ArrayList<>();
		for (DockContainer container : containers(manager)) {
			result.add(container.getSelection().getText());
		}
		return result;
	}

	/**
	 * Minimal node that carries only a name for the renderer; parent and children come from
	 * TreeNode.
	 */
	private static final class Node extends TreeNode {
		final String name;

		Node(String name) {
			this.name = name;
		}
	}

	/**
	 * Renderer that builds no Cell and writes only the node's name into the StyledTextBuilder.
	 */
	private static final class NodeRenderer extends TreeViewBase {
		@Override
		public Cell createView(TreeNode treeNode, ViewContext model) {
			return null;
		}

		@Override
		public void fillView(TreeNode treeNode, ViewContext model, StyledTextBuilder view) {
			view.append(((Node) treeNode).name);
		}
	}

	@Test
	void addingAChildAgainMovesItToTheEnd() {
		final Node root = new Node("root");
		final Node a = new Node("a");
		final Node b = new Node("b");
		root.addChild(a);
		root.addChild(b);
		final TreeExpansionController tree = TreeExpansionController.create(shell, true, new Point(100, 100), new NodeRenderer());
		tree.setRootVisible(false);
		tree.setRoot(root);

		// a is already root's child. Adding it again moves it after b instead of listing it twice,
		// keeps root as its parent, and the tree's second item follows.
		root.addChild(a);
		assertEquals(List.of(b, a), root.getChildren());
		assertSame(root, a.getParent());
		assertSame(a, tree.getNode(tree.getTree().getItem(1)));
	}

	@Test
	void aSelectedItemIsDeselectedByADoubleClickWhileNoLayoutTreeIsSet() {
		// setLayout is never called, so the double click on the selected item's tab must clear
		// selectedKey.
		final DockManager manager = new DockManager(shell);
		manager.addItem(new DockItemInfo("files", "Files", null, true), new Label(shell, SWT.NONE));
		manager.selectItem("files");
		final DockContainer container = containers(manager).get(0);
		final Event doubleClick = new Event();
		// The event carries the selected tab as its item, as a real double click on it would.
		doubleClick.item = container.getSelection();
		container.notifyListeners(SWT.DefaultSelection, doubleClick);
		assertNull(manager.selectedKey);
	}
}
