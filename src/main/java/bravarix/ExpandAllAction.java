package bravarix;

class ExpandAllAction extends MenuAction {
   final ModelTree owner;

   ExpandAllAction(ModelTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.setAllExpanded(true);
   }
}
