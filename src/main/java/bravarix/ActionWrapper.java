/*
 * Adapts a LicenseStarter into an Action: performing the action starts it with the ErrorHandler
 * given at construction, so failures go to that handler.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ActionWrapper extends Action
{
  private final LicenseStarter licenseStarter;
  private final ErrorHandler errorHandler;

  public ActionWrapper( @NotNull LicenseStarter licenseStarter, @NotNull ErrorHandler errorHandler )
  {
    this.licenseStarter = licenseStarter;
    this.errorHandler = errorHandler;
  }

  @Override
  protected void perform()
  {
    licenseStarter.start( errorHandler );
  }
}
