/*
 * When invoked, opens the given RegisterDialog with the DUMMY callback.
 */
package bravarix;

final class RegisterCallback extends DialogCallback
{
  final RegisterDialog dialog;

  RegisterCallback( RegisterDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  protected void invoke()
  {
    dialog.open( DialogCallback.DUMMY );
  }
}
