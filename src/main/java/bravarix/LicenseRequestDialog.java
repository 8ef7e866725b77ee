package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class LicenseRequestDialog extends BaseDialog
{
  private final MailSource parentShell;
  private final ProxySettings context;
  private final ConnectionContext requestSender;
  private UserInfoPage formPanel;

  public LicenseRequestDialog( @NotNull ProxySettings context, @NotNull ConnectionContext emailSender, @NotNull MailSource parentShell, @NotNull ErrorHandler errorHandler )
  {
    super( 67696, "Request License", "Please provide your name and email address to which the license will be sent.", errorHandler );

    this.context = context;
    this.requestSender = emailSender;
    this.parentShell = parentShell;

    setTitle( "Request License" );
    getOkAction().setName( "Request" );
  }

  @Override
  @NotNull
  protected Control createDialogArea( @NotNull Composite parent )
  {
    formPanel = new UserInfoPage( context, requestSender, getErrorHandler() );

    ControlBinder helpContext = ControlBinder.create();

    Control editor = formPanel.createControl( parent, helpContext );
    helpContext.bind();
    formPanel.accept( getValidation() );

    return editor;
  }

  @Override
  protected void okPressed()
  {
    TaskRunner.run( formPanel.createTask( new LicenseRequestListener( this ) ), parentShell, "Request License", false, false, getErrorHandler() );
  }
}
