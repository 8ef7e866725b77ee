package bravarix;

class FollowRenamesAction extends Action {
  private final BlameModel2 model;
  private final BravaRixOptions options;

  public FollowRenamesAction( BlameModel2 model, BravaRixOptions options ) {
    this.model = model;
    this.options = options;
    setToggle( true );
    setSelected( model.isFollowRenames() );
    model.getNotifier().addListener( e -> {
      setSelected( model.isFollowRenames() );
    }, new String[] { "model-options-changed" } );
  }

  @Override
  protected void perform() {
    boolean state = !model.isFollowRenames();
    model.setFollowRenames( state );
    options.setOptimizeCreationOrigins( state );
  }
}
