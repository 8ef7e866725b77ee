package bravarix;

class ExpandSelectionAction extends MenuAction {
   final ModelTree owner;

   ExpandSelectionAction(ModelTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.expandSelection();
   }
}
