/*
 * Menu action that asks its owning tree to set all nodes collapsed.
 */
package bravarix;

class CollapseAllAction extends MenuAction {
   final NodeTree owner;

   CollapseAllAction(NodeTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.setAllExpanded(false);
   }
}
