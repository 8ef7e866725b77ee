package bravarix;

import org.jetbrains.annotations.NotNull;

class TreeChangeListener implements TreeListener {
   final NodeTree owner;

   TreeChangeListener(NodeTree owner) {
      this.owner = owner;
   }

   @Override
   public void childInserted(@NotNull TreeNode childNode, int init) {
      owner.insertNode(childNode, init);
      owner.notifyRefreshed();
   }

   @Override
   public void childRemoved(@NotNull TreeNode parentNode, @NotNull TreeNode previous) {
      owner.removeNode(parentNode, previous);
      owner.notifyRefreshed();
   }
}
