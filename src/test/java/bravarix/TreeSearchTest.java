/*
 * Tests type-ahead search in the navigation tree. First, TreeSearch.findNext runs on a plain list
 * of test nodes whose text comes from an anonymous SearchTextProvider. Then a full window is
 * opened on a one-commit repository, and a key press matching no node is sent to its tree.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Type-ahead search in the navigation tree (J9). */
class TreeSearchTest {
	/**
	 * A tree node that only carries the text searched for.
	 */
	private static final class Node extends TreeNode {
		final String text;

		Node(String text) {
			this.text = text;
		}
	}

	/**
	 * Feeds each node's own text to the search under the default column.
	 */
	private final SearchTextProvider texts = new SearchTextProvider() {
		@Override
		protected ColumnProvider createColumnProvider() {
			return new TextColumnProvider(ColumnType.DEFAULT);
		}

		@Override
		protected String getText(Object element) {
			return ((Node)element).text;
		}
	};

	@Test
	void findsTheNextNodeByPrefixIgnoringCaseAndWrapsAround() {
		Node first = new Node("Fix parser");
		Node second = new Node("Add tests");
		Node third = new Node("fix typo");
		List<TreeNode> nodes = List.of(first, second, third);
		// The search starts after the given node and ignores case, so "FIX" finds "fix typo".
		assertSame(third, TreeSearch.findNext(nodes, second, "FIX", ColumnType.DEFAULT, texts));
		// With no current node, the search starts at the beginning.
		assertSame(first, TreeSearch.findNext(nodes, null, "fix", ColumnType.DEFAULT, texts));
		// From the last node, the search wraps around to "Add tests".
		assertSame(second, TreeSearch.findNext(nodes, third, "a", ColumnType.DEFAULT, texts));
		// null when no node starts with the prefix.
		assertNull(TreeSearch.findNext(nodes, first, "merge", ColumnType.DEFAULT, texts));
	}

	@Test
	void aPrefixWithoutMatchInTheNavigationTreeIsConsumedAndKeepsTheSelection(@TempDir Path configDir, @TempDir File repoDir) throws Exception {
		try (GitTestRepository repo = new GitTestRepository(repoDir)) {
			repo.write("a.txt", "one");
			repo.commit(GitTestRepository.ALICE, "add");
		}
		Application application = TestApplication.create(configDir.toFile());
		AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		try {
			window.getShell().open();
			window.openAtCommit(new File(repoDir, "a.txt"), null, null);
			Tree tree = TestApplication.find(window.getShell(), Tree.class).get(0);
			// Waits until opening the file has selected its commit in the tree.
			TestApplication.waitFor("the commit selected in the tree", () -> tree.getSelectionCount() == 1);
			TreeItem selected = tree.getSelection()[0];
			Event key = new Event();
			key.character = 'z';
			// 'z' is expected to start no node's text.
			tree.notifyListeners(SWT.KeyDown, key);
			// doit false means the tree consumed the key, so it does not reach default handling.
			assertFalse(key.doit);
			// The selection stays on the same item after the unmatched key.
			assertSame(selected, tree.getSelection()[0]);
		} finally {
			window.getShell().dispose();
		}
	}
}
