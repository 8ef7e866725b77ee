/*
 * A modal, resizable dialog that collects a name and email address through a UserInfoPage and, on
 * OK, runs the task the page creates. The page is created in createDialogArea, and okPressed
 * relies on that. The task reports back through a LicenseRequestListener, which closes this
 * dialog.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class LicenseRequestDialog extends BaseDialog
{
  private final MailSource executor;
  private final ProxySettings proxySettings;
  private final ConnectionContext connectionContext;
  private UserInfoPage formPanel;

  public LicenseRequestDialog( @NotNull ProxySettings proxySettings, @NotNull ConnectionContext connectionContext, @NotNull MailSource executor, @NotNull ErrorHandler errorHandler )
  {
    super( SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Request License", "Please provide your name and email address to which the license will be sent.", errorHandler );

    this.proxySettings = proxySettings;
    this.connectionContext = connectionContext;
    this.executor = executor;

    setTitle( "Request License" );
    // Only the OK button's label is renamed; its action stays the inherited one, overridden by
    // okPressed below.
    getOkAction().setName( "Request" );
  }

  @Override
  @NotNull
  protected Control createDialogArea( @NotNull Composite parent )
  {
    formPanel = new UserInfoPage( proxySettings, connectionContext, getErrorHandler() );

    ControlBinder binder = ControlBinder.create();

    Control editor = formPanel.createControl( parent, binder );
    // Binding runs after the page has created its controls into the binder. The dialog's
    // validation is attached afterwards.
    binder.bind();
    formPanel.accept( getValidation() );

    return editor;
  }

  @Override
  protected void okPressed()
  {
    // okPressed does not close the dialog. The listener passed to the task closes it from its
    // callbacks.
    TaskRunner.run( formPanel.createTask( new LicenseRequestListener( this ) ), executor, "Request License", false, false, getErrorHandler() );
  }
}
