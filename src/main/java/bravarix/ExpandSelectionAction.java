/*
 * Menu action that expands the owning tree's selected nodes when it is performed.
 */
package bravarix;

class ExpandSelectionAction extends MenuAction {
   final NodeTree owner;

   ExpandSelectionAction(NodeTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.expandSelected();
   }
}
