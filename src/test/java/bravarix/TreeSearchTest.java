package bravarix;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Type-ahead search in the navigation tree (J9). */
class TreeSearchTest {
	private static final class Node extends TreeNode {
		final String text;

		Node(String text) {
			this.text = text;
		}
	}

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
		assertSame(third, TreeSearch.findNext(nodes, second, "FIX", ColumnType.DEFAULT, texts));
		assertSame(first, TreeSearch.findNext(nodes, null, "fix", ColumnType.DEFAULT, texts));
		assertSame(second, TreeSearch.findNext(nodes, third, "a", ColumnType.DEFAULT, texts));
		assertNull(TreeSearch.findNext(nodes, first, "merge", ColumnType.DEFAULT, texts));
	}
}
