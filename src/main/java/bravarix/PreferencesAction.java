package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An action which shows the preferences dialog.
 */
public final class PreferencesAction extends Action {
  private final PreferencesDialogLauncher frame;
  private final ErrorHandler panelFactory;

  public static Action create(PreferencesDialogLauncher frame, ErrorHandler panelFactory) {
    PreferencesAction action = new PreferencesAction(frame, panelFactory);
    action.setName(PreferencesStrings.getTitle());
    action.setDescription(PreferencesStrings.getDescription());
    return action;
  }

  public PreferencesAction(@NotNull PreferencesDialogLauncher frame, @NotNull ErrorHandler panelFactory) {
    this.frame = frame;
    this.panelFactory = panelFactory;
  }

  @Override
  protected void perform() {
    frame.show(panelFactory);
  }
}
