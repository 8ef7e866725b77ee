/*
 * Dialog callback that copies the confirmed charset into the action's model and options; a null
 * charset is stored as a null encoding name.
 */
package bravarix;

import java.nio.charset.Charset;

class EncodingApplier extends DialogCallback {

  final EncodingDialog dialog;
  final EncodingAction action;

  EncodingApplier( EncodingAction action, EncodingDialog dialog ) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  protected void invoke() {
    Charset charset = dialog.getCharset();
    action.model.setCharset( charset );
    action.options.setEncoding( charset != null ? charset.name() : null );
  }

}
