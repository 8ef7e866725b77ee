package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ActionWrapper extends Action
{
  private final LicenseStarter executor;
  private final ErrorHandler shell;

  public ActionWrapper( @NotNull LicenseStarter executor, @NotNull ErrorHandler shell )
  {
    this.executor = executor;
    this.shell = shell;
  }

  @Override
  protected void perform()
  {
    executor.start( shell );
  }
}
