/*
 * Action that opens the preferences dialog. create builds the action and sets its name and
 * description from PreferencesStrings. perform passes the error handler to the launcher's show.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An action which shows the preferences dialog.
 */
public final class PreferencesAction extends Action {
  private final PreferencesDialogLauncher launcher;
  private final ErrorHandler errorHandler;

  /**
   * Prefer this over the constructor when the name and description are needed, because the
   * constructor alone does not set them.
   */
  public static Action create(PreferencesDialogLauncher launcher, ErrorHandler errorHandler) {
    PreferencesAction action = new PreferencesAction(launcher, errorHandler);
    action.setName(PreferencesStrings.getTitle());
    action.setDescription(PreferencesStrings.getDescription());
    return action;
  }

  public PreferencesAction(@NotNull PreferencesDialogLauncher launcher, @NotNull ErrorHandler errorHandler) {
    this.launcher = launcher;
    this.errorHandler = errorHandler;
  }

  @Override
  protected void perform() {
    launcher.show(errorHandler);
  }
}
