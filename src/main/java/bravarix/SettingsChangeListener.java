/*
 * Saves a SettingsManager's accelerators and preferences when their ids appear in a change event.
 */
package bravarix;

import com.miratra.dock.gui.ChangeListener;
import java.io.IOException;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Listens for setting changes and initiates the appropriate reaction.
 */
class SettingsChangeListener implements ChangeListener {
  final SettingsManager settingsManager;

  SettingsChangeListener(SettingsManager settingsManager) {
    this.settingsManager = settingsManager;
  }

  @Override
  public void event(@NotNull Set ids) {
    try {
      // Both ids may arrive in one event. If the first save throws, the second is skipped, and the
      // failure is only logged, not rethrown.
      if (ids.contains("settings.accelerators"))
        settingsManager.accelerators.save();
      if (ids.contains("settings.preferences"))
        settingsManager.preferences.save();
    } catch (IOException e) {
      SettingsManager.log.warn(e.getMessage(), e);
    }
  }
}
