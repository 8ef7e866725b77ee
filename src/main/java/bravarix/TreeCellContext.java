package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The tree and the node of the cell being drawn.
 */
public final class TreeCellContext implements ViewContext {
	private final NodeTree tree;
	private final TreeNode node;

	public TreeCellContext(@NotNull final NodeTree tree, @NotNull final TreeNode node) {
		this.tree = tree;
		this.node = node;
	}

	@NotNull
	public NodeTree getTree() {
		return tree;
	}

	@NotNull
	public TreeNode getNode() {
		return node;
	}
}
