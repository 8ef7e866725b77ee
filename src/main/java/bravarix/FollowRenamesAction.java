package bravarix;

class FollowRenamesAction extends Action {
  private final BlameModel2 model;
  private final BravaRixOptions options;

  public FollowRenamesAction( BlameModel2 model, BravaRixOptions options ) {
    this.model = model;
    this.options = options;
    setToggle( true );
    setSelected( model.isIgnoreEmptyLines() );
    model.getNotifier().addListener( e -> {
      setSelected( model.isIgnoreEmptyLines() );
    }, new String[] { "model-options-changed" } );
  }

  @Override
  protected void perform() {
    boolean state = !model.isIgnoreEmptyLines();
    model.setIgnoreEmptyLines( state );
    options.setOptimizeCreationOrigins( state );
  }
}
