/*
 * Every request outcome except registerLater closes the owning dialog with code 2. registerLater
 * does nothing.
 */
package bravarix;

class LicenseRequestListener implements LicenseActions
{
  final LicenseRequestDialog dialog;

  LicenseRequestListener( LicenseRequestDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  public void cancel()
  {
    dialog.close( 2 );
  }

  @Override
  public void proceed()
  {
    dialog.close( 2 );
  }

  @Override
  public void goBack()
  {
    dialog.close( 2 );
  }

  @Override
  public void registerLater()
  {
  }
}
