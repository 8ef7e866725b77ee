package bravarix;

class CollapseSelectionAction extends MenuAction {
   final ModelTree owner;

   CollapseSelectionAction(ModelTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.collapseSelection();
   }
}
