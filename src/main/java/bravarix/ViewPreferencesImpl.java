/*
 * Adapts an application's preferences and a store to ViewPreferences. It passes the date format
 * through from the preferences and hands back the store it was built with.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class ViewPreferencesImpl implements ViewPreferences
{
  final Application application;
  final Preferences preferences;
  final Store store;

  ViewPreferencesImpl( Application application, Preferences preferences, Store store )
  {
    this.application = application;
    this.preferences = preferences;
    this.store = store;
  }

  @NotNull
  @Override
  public DateFormatSettings getDateFormat()
  {
    // Asks the preferences on every call; nothing is cached here.
    return preferences.getDateFormat();
  }

  @NotNull
  @Override
  public Store getStore()
  {
    return store;
  }
}
