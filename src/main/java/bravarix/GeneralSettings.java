/*
 * Holds two user-interface flags and persists them under fixed XML keys. Avatar loading defaults
 * to on and tray nesting defaults to off.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class GeneralSettings implements Persistable {

  private boolean loadGravatars = true;
  private boolean nestInTrayForRegularStartup;

  public boolean isLoadGravatars() {
    return loadGravatars;
  }

  public void setLoadGravatars(boolean loadGravatars) {
    this.loadGravatars = loadGravatars;
  }

  public boolean isNestInTrayForRegularStartup() {
    return nestInTrayForRegularStartup;
  }

  public void setNestInTrayForRegularStartup(boolean nestInTrayForRegularStartup) {
    this.nestInTrayForRegularStartup = nestInTrayForRegularStartup;
  }

  @Override
  public void writeTo(@NotNull XmlWriter writer) {
    // These key names must match the ones readFrom uses, or saved values are silently ignored on
    // the next read.
    writer.writeBoolean("loadGravatars", loadGravatars);
    writer.writeBoolean("nestInTrayForRegularStartup", nestInTrayForRegularStartup);
  }

  @Override
  public void readFrom(@NotNull XmlReader reader) throws ConfigException {
    // Each field's current value is the fallback, so a key missing from the file keeps the default
    // instead of resetting it.
    loadGravatars = reader.readBoolean("loadGravatars", loadGravatars);
    nestInTrayForRegularStartup = reader.readBoolean("nestInTrayForRegularStartup", nestInTrayForRegularStartup);
  }
}
