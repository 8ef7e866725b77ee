/*
 * Menu action that asks its owning tree to set all nodes expanded.
 */
package bravarix;

class ExpandAllAction extends MenuAction {
   final NodeTree owner;

   ExpandAllAction(NodeTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.setAllExpanded(true);
   }
}
