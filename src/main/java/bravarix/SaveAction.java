/*
 * Menu action that saves the settings through the SettingsManager when run. Its menu-preparation
 * and update hooks are empty, so the item's state never depends on the action context.
 */
package bravarix;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class SaveAction extends MenuAction {
  final SettingsManager settingsManager;
  final Application application;

  SaveAction(final Application application, final String text, final SettingsManager settingsManager) {
    super(text);
    this.application = application;
    this.settingsManager = settingsManager;
  }

  @Override
  public void run() {
    this.settingsManager.save();
  }

  @Override
  public void prepareMenu(final @NotNull Menu menu, final ActionContext context) {
  }

  @Override
  public void update(final ActionContext context) {
  }
}
