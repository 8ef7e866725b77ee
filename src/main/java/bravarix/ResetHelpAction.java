package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.HelpSettings;

public final
class ResetHelpAction
  extends Action
{

  private final HelpState state;
  private final HelpSettings settings;

  public ResetHelpAction( @NotNull HelpState state, @NotNull HelpSettings settings ) {
    this.state = state;
    this.settings = settings;
  }
  
  @Override
  protected void perform() {
    InlineHelp.resetAll( state, settings );
  }

}
