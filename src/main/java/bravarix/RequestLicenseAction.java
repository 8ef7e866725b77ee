/*
 * Action behind the register dialog's request button. It builds a LicenseRequestDialog from that
 * dialog's proxy settings, a new ConnectionContext, the mail source and the error handler, then
 * opens it.
 */
package bravarix;

class RequestLicenseAction extends Action
{
  final RegisterDialog dialog;

  RequestLicenseAction( RegisterDialog dialog, String title )
  {
    super( title );
    this.dialog = dialog;
  }

  @Override
  protected void perform()
  {
    LicenseRequestDialog requestDialog = new LicenseRequestDialog(
        dialog.context, new ConnectionContext(
        dialog.viewFactory, dialog.getErrorHandler() ), dialog.frame, dialog.getErrorHandler() );
    requestDialog.open( DialogCallback.DUMMY );
  }
}
