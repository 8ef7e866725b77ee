package bravarix;

import org.jetbrains.annotations.NotNull;

class TreeChangeListener implements TreeListener {
   final ModelTree owner;

   TreeChangeListener(ModelTree owner) {
      this.owner = owner;
   }

   @Override
   public void childrenChanged(@NotNull TreeNode parentNode, int init) {
      owner.refreshChildren(parentNode, init);
      owner.afterModelChange();
   }

   @Override
   public void childChanged(@NotNull TreeNode parentNode, @NotNull TreeNode previous) {
      owner.refreshChild(parentNode, previous);
      owner.afterModelChange();
   }
}
