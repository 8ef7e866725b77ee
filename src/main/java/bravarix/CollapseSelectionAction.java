/*
 * Menu action that collapses the owning tree's current selection when it is performed.
 */
package bravarix;

class CollapseSelectionAction extends MenuAction {
   final NodeTree owner;

   CollapseSelectionAction(NodeTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.collapseSelection();
   }
}
