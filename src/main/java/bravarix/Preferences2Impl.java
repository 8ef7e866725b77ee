package bravarix;

import org.jetbrains.annotations.NotNull;

class Preferences2Impl implements Preferences2
{
  final Application application;
  final Preferences preferences;
  final Store store;

  Preferences2Impl( Application application, Preferences preferences, Store store )
  {
    this.application = application;
    this.preferences = preferences;
    this.store = store;
  }

  @NotNull
  @Override
  public DateFormatSettings getDateFormat()
  {
    return preferences.getDateFormat();
  }

  @NotNull
  @Override
  public Store getStore()
  {
    return store;
  }
}
