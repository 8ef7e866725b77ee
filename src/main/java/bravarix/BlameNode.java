/*
 * Abstract base for every blame tree node; adds nothing to TreeNode.
 */
package bravarix;

abstract class BlameNode extends TreeNode
{
	public BlameNode() {
	}
}
