/*
 * Opens an encoding dialog seeded with the model's explicit charset. When the dialog is confirmed,
 * an EncodingApplier pushes the chosen charset into both the model and the stored options.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class EncodingAction extends Action {

  final BlameModel model;
  final BravaRixOptions options;
  private final ErrorHandler errorHandler;

  public EncodingAction( @NotNull BlameModel model,
                         @NotNull BravaRixOptions options,
                         @NotNull ErrorHandler errorHandler )
  {
    this.model = model;
    this.options = options;
    this.errorHandler = errorHandler;
  }

  @Override
  protected void perform() {
    EncodingDialog dialog = new EncodingDialog( model.getExplicitCharset(), errorHandler );
    dialog.open( new EncodingApplier( this, dialog ) );
  }

}
