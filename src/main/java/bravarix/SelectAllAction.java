package bravarix;

class SelectAllAction extends MenuAction {
   final ModelTree owner;

   SelectAllAction(ModelTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.tree.selectAll();
      owner.fireSelectionChanged();
   }
}
