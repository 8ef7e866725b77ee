/*
 * Action whose perform hands the settings store and change notifier to InlineHelp.resetAll; it
 * holds nothing beyond those two references.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.ChangeNotifier;

public final
class ResetHelpAction
  extends Action
{

  private final SettingsStore state;
  private final ChangeNotifier notifier;

  public ResetHelpAction( @NotNull SettingsStore state, @NotNull ChangeNotifier notifier ) {
    this.state = state;
    this.notifier = notifier;
  }
  
  @Override
  protected void perform() {
    InlineHelp.resetAll( state, notifier );
  }

}
