/*
 * Menu action that selects every item in the owner's widget, then asks the owner to update its
 * selection.
 */
package bravarix;

class SelectAllAction extends MenuAction {
   final NodeTree owner;

   SelectAllAction(NodeTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.tree.selectAll();
      owner.updateSelection();
   }
}
