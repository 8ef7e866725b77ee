package bravarix;

final class RegisterCallback extends ConfirmCallback
{
  final RegisterDialog dialog;

  RegisterCallback( RegisterDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  protected void run()
  {
    dialog.open( DialogCallback.DUMMY );
  }
}
