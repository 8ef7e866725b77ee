/*
 * Forwards model child insertions and removals to the owning tree view, which updates its nodes.
 * After each change the listener calls the view's notifyRefreshed.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class TreeChangeListener implements TreeListener {
   final NodeTree owner;

   TreeChangeListener(NodeTree owner) {
      this.owner = owner;
   }

   @Override
   public void childInserted(@NotNull TreeNode childNode, int index) {
      owner.insertNode(childNode, index);
      owner.notifyRefreshed();
   }

   @Override
   public void childRemoved(@NotNull TreeNode parentNode, @NotNull TreeNode child) {
      owner.removeNode(parentNode, child);
      owner.notifyRefreshed();
   }
}
