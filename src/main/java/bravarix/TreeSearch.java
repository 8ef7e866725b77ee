package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/** Type-ahead search on a tree: typing selects the next node whose text starts with the typed prefix. */
public final class TreeSearch {
	/** Typing pauses longer than this start a new prefix. */
	static final int RESET_MILLIS = 1000;

	private TreeSearch() {
	}

	public static void install(@NotNull NodeTree tree, @NotNull SearchTextProvider textProvider) {
		ColumnType type = textProvider.createColumnProvider().getType();
		StringBuilder prefix = new StringBuilder();
		long[] lastKey = {0};
		tree.getTree().addListener(SWT.KeyDown, event -> {
			if (event.character < ' ' || (event.stateMask & (SWT.MOD1 | SWT.ALT)) != 0) {
				return;
			}
			if ((event.time & 0xFFFFFFFFL) - lastKey[0] > RESET_MILLIS) {
				prefix.setLength(0);
			}
			lastKey[0] = event.time & 0xFFFFFFFFL;
			prefix.append(event.character);
			List<TreeNode> nodes = new ArrayList<>();
			collect(tree.getRoot(), nodes);
			TreeNode found = findNext(nodes, tree.getSingleSelection(), prefix.toString(), type, textProvider);
			if (found != null) {
				tree.setSelectedNode(found);
				tree.revealNode(found);
			}
			event.doit = false;
		});
	}

	/**
	 * The first node at or after the current one (or the first node without one), wrapping around, whose text matches the prefix.
	 */
	static TreeNode findNext(@NotNull List<TreeNode> nodes, TreeNode current, @NotNull String prefix, @NotNull ColumnType type, @NotNull SearchTextProvider textProvider) {
		int start = current != null ? Math.max(nodes.indexOf(current), 0) : 0;
		for (int i = 0; i < nodes.size(); i++) {
			TreeNode node = nodes.get((start + i) % nodes.size());
			String text = textProvider.getText(node);
			if (text != null && matches(text, prefix, type)) {
				return node;
			}
		}
		return null;
	}

	private static boolean matches(String text, String prefix, ColumnType type) {
		return switch (type) {
			case DEFAULT -> text.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT));
		};
	}

	private static void collect(TreeNode node, List<TreeNode> nodes) {
		if (node == null) {
			return;
		}
		for (TreeNode child : node.getChildren()) {
			nodes.add(child);
			collect(child, nodes);
		}
	}
}
