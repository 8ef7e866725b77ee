package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.ChangeNotifier;

public final
class ResetHelpAction
  extends Action
{

  private final SettingsStore state;
  private final ChangeNotifier settings;

  public ResetHelpAction( @NotNull SettingsStore state, @NotNull ChangeNotifier settings ) {
    this.state = state;
    this.settings = settings;
  }
  
  @Override
  protected void perform() {
    InlineHelp.resetAll( state, settings );
  }

}
