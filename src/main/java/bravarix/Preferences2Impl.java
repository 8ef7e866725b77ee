package bravarix;

import org.jetbrains.annotations.NotNull;

class Preferences2Impl implements Preferences2
{
  final Application application;
  final Preferences preferences;
  final Store store;

  Preferences2Impl( Application store, Preferences currentPasswordStore, Store application )
  {
    this.application = store;
    this.preferences = currentPasswordStore;
    this.store = application;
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
