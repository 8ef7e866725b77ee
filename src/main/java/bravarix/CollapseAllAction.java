package bravarix;

class CollapseAllAction extends MenuAction {
   final ModelTree owner;

   CollapseAllAction(ModelTree owner) {
      this.owner = owner;
   }

   @Override
   protected void perform() {
      owner.setAllExpanded(false);
   }
}
