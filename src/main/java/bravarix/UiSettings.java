/*
 * Stores per-user interface state in one XML file: layout settings, window bounds, frame state,
 * column settings and a map of boolean flags. load parses the file through a registry that maps
 * element names to factories. On invalid content it reports to errors, and on a missing file it
 * only logs; either way it returns empty settings bound to the same file. save serializes back
 * under "UiConfig". Flag access through the SettingsStore methods is synchronized on the instance.
 */
package bravarix;

import com.miratra.dock.gui.Bounds;
import com.miratra.dock.gui.BoundsStore;
import com.miratra.dock.gui.ColumnSettings;
import com.miratra.dock.gui.DefaultWindowLayout;
import com.miratra.dock.gui.GuiTypes;
import com.miratra.dock.gui.WindowSettingsStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import org.jetbrains.annotations.NotNull;

/**
 * Configuration data for the user interface.
 */
public final class UiSettings implements Persistable, SettingsStore {
  private static final Logger log = LoggerFactory.getLogger("bravarix.settings");

  public static @NotNull UiSettings load(@NotNull File file, @NotNull Set errors) {
    ComponentRegistry store = createStore(file);
    try {
      return (UiSettings) XmlPersistence.deserialize(XmlPersistence.parse(file), store, DeserializationOptions.create());
    } catch (ConfigException | XmlFormatException e) {
      SettingsLoadErrors.reportInvalid(e, file, log, errors);
    } catch (FileNotFoundException e) {
      SettingsLoadErrors.reportMissing(e, file, log);
    }
    // Reached only after a caught failure; the fresh instance keeps the same file and registry, so
    // a later save writes to the original location.
    return new UiSettings(file, store);
  }

  private static @NotNull ComponentRegistry createStore(File file) {
    ComponentRegistry registry = new ComponentRegistry();
    GuiTypes.register(registry);
    // The factory captures file and registry, so deserialized instances are bound to them just
    // like ones built here.
    registry.register("UiSettings", UiSettings.class, () -> new UiSettings(file, registry));
    registry.register("Bounds", Bounds.class, () -> new Bounds());
    registry.register("MergeFrameSettings", MergeFrameSettings.class, () -> new MergeFrameSettings());
    // Stored files name LayoutSettings elements "UiConfiguration", so this string must stay in
    // step with them.
    registry.register("UiConfiguration", LayoutSettings.class, () -> new LayoutSettings());
    return registry;
  }

  /**
   * The configuration file where the settings are stored.
   */
  private final File file;

  /**
   * The same registry drives deserialization in load and serialization in save.
   */
  private final ComponentRegistry store;

  private final BoundsStore bounds = new BoundsStore();

  /**
   * Configuration data for the user interface.
   */
  private LayoutSettings configuration;

  private final FrameState frameState = new FrameState();

  private final ColumnSettings columns = new ColumnSettings();

  /**
   * Small UI state by key, such as "q.inlinehelp.<key>.visible"; stored as "key=value" strings.
   */
  private final Map<String, Boolean> flags = new TreeMap<>();

  private UiSettings(File file, ComponentRegistry store) {
    this.file = file;
    this.store = store;
  }

  public LayoutSettings getConfiguration() {
    // Created lazily because the field is null on a new instance; the first call replaces it with
    // default LayoutSettings.
    return configuration == null ? configuration = new LayoutSettings() : configuration;
  }

  public @NotNull WindowSettingsStore getWindowLayout() {
    // Each call builds a new DefaultWindowLayout over this instance's bounds and columns.
    return new DefaultWindowLayout(bounds, columns);
  }

  public @NotNull FrameState getFrameState() {
    return frameState;
  }

  @Override
  public synchronized boolean getBoolean(@NotNull String key, boolean defaultValue) {
    return flags.getOrDefault(key, defaultValue);
  }

  @Override
  public synchronized void setBoolean(@NotNull String key, boolean value) {
    flags.put(key, value);
  }

  @Override
  public synchronized @NotNull Set<String> getKeys(@NotNull String prefix) {
    // Returns a new sorted set of matching keys, so the caller iterates it outside the lock. For
    // example, prefix "q.inlinehelp." selects only keys starting with it.
    Set<String> keys = new TreeSet<>();
    for (String key : flags.keySet()) {
      if (key.startsWith(prefix)) {
        keys.add(key);
      }
    }
    return keys;
  }

  /**
   * Writes the settings to disk.
   */
  public void save() throws IOException {
    try {
      // A ConfigException here is routed to Assertions.fail, while I/O failures reach the caller
      // as IOException.
      XmlPersistence.write(XmlPersistence.serialize(this, "UiConfig", store), file, "UTF-8");
    } catch (ConfigException e) {
      Assertions.fail(e);
    }
  }

  @Override
  public void writeTo(@NotNull XmlWriter writer) throws ConfigException {
    writer.writeObject("configuration", configuration);

    bounds.write("bounds", writer);
    frameState.write(writer);
    columns.write("columns", writer);
    List<String> entries = new ArrayList<>();
    // Example: key "q.inlinehelp.x.visible" with value true becomes the entry
    // "q.inlinehelp.x.visible=true".
    flags.forEach((key, value) -> entries.add(key + "=" + value));
    writer.writeList("flags", entries);
  }

  @Override
  public void readFrom(@NotNull XmlReader reader) throws ConfigException {
    // The current value is passed as the fallback for a missing "configuration" element.
    configuration = (LayoutSettings) reader.readObject("configuration", configuration);

    bounds.read("bounds", reader);
    frameState.read(reader);
    columns.read("columns", reader);
    // Column entries under these two keys are dropped on every read, so a load followed by a save
    // removes them from the file.
    columns.remove("outgoing.git");
    columns.remove("outgoing.hg");
    List<String> entries = new ArrayList<>();
    reader.readList("flags", entries);
    for (String entry : entries) {
      // Splitting on the last '=' lets keys contain '='. For example, "a=b=true" gives key "a=b"
      // and value true. Any value other than "true" (case ignored) reads as false.
      int separator = entry.lastIndexOf('=');
      if (separator < 0) {
        // One malformed entry aborts the whole read, and load then reports the file as invalid.
        throw new ConfigException("invalid flag: " + entry);
      }
      flags.put(entry.substring(0, separator), Boolean.valueOf(entry.substring(separator + 1)));
    }
  }
}
