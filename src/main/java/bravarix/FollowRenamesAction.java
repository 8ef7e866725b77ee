/*
 * Toggle action for the model's optimize-creation-origins flag. Perform flips the model value and
 * saves it to options, and a model-options-changed listener keeps the selected state in step with
 * the model.
 */
package bravarix;

class FollowRenamesAction extends Action {
  private final BlameModel model;
  private final BravaRixOptions options;

  public FollowRenamesAction( BlameModel model, BravaRixOptions options ) {
    this.model = model;
    this.options = options;
    setToggle( true );
    setSelected( model.isOptimizeCreationOrigins() );
    model.getNotifier().addListener( e -> {
      setSelected( model.isOptimizeCreationOrigins() );
    }, new String[] { "model-options-changed" } );
  }

  @Override
  protected void perform() {
    boolean state = !model.isOptimizeCreationOrigins();
    model.setOptimizeCreationOrigins( state );
    options.setOptimizeCreationOrigins( state );
  }
}
