/*
 * Fixed English title and description texts for the preferences action.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class PreferencesStrings {
  public static @NotNull String getTitle() {
    return "Preferences";
  }

  public static @NotNull String getDescription() {
    return "Edit the preferences.";
  }
}
