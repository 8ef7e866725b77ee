/*
 * Sheet dialog that lets the user pick a charset by name, preset to the initial charset. On OK the
 * name is turned into a Charset before the base dialog handles the press, so getCharset can report
 * the choice to the callback.
 */
package bravarix;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EncodingDialog extends BaseDialog {

  private static final Logger LOG = LoggerFactory.getLogger( "bravarix.setEncoding" );

  private final EncodingSelector encodingField = new EncodingSelector();
  private final Charset initialCharset;
  private Charset selectedCharset;

  public EncodingDialog( @Nullable Charset initialCharset, ErrorHandler errorHandler ) {
    super( SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Configure Encoding", "Specify the encoding which should be used for processing"
                                                   + " and viewing files. Note, that UTF-8 encoding will be auto-detected, regardless of"
                                                   + " the configuration here.", errorHandler );
    this.initialCharset = initialCharset;
    setOkButtonText( "Set Encoding" );
  }

  @NotNull
  @Override
  protected Control createDialogArea( @NotNull Composite parent ) {
    Composite composite = encodingField.create( new ComboStyle(), parent );
    encodingField.setEncoding( initialCharset != null ? initialCharset.name() : null );
    return composite;
  }

  @Override
  protected void okPressed() {
    String charsetName = encodingField.getEncoding();
    try {
      // No name gives null, and a name the runtime does not support is logged and also gives null.
      selectedCharset = charsetName != null ? Charset.forName( charsetName ) : null;
    } catch( UnsupportedCharsetException e ) {
      LOG.warn( e.getMessage(), e );
      selectedCharset = null;
    }
    super.okPressed();
  }

  /**
   * Null until OK is pressed, and also null after OK when no supported charset was chosen.
   */
  public Charset getCharset() {
    return selectedCharset;
  }

}
