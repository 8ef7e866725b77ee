package bravarix;

import com.miratra.dock.gui.Bounds;
import com.miratra.dock.gui.BoundsStore;
import com.miratra.dock.gui.ColumnSettings;
import com.miratra.dock.gui.DefaultWindowLayout;
import com.miratra.dock.gui.GuiTypes;
import com.miratra.dock.gui.WindowLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Configuration data for the user interface.
 */
public final class UiSettings implements Persistable {
  private static final Logger log = LoggerFactory.getLogger("bravarix.settings");

  public static @NotNull UiSettings load(@NotNull File file, @NotNull Set errors) {
    TypeMapping store = createStore(file);
    try {
      return (UiSettings) XmlSerialization.deserialize(XmlSerialization.parse(file), store, DeserializationOptions.create());
    } catch (ConfigException | XmlFormatException e) {
      SettingsErrors.reportInvalid(e, file, log, errors);
    } catch (FileNotFoundException e) {
      SettingsErrors.reportMissing(e, file, log);
    }
    return new UiSettings(file, store);
  }

  private static @NotNull TypeMapping createStore(File file) {
    ComponentRegistry registry = new ComponentRegistry();
    GuiTypes.register(registry);
    registry.register("UiSettings", UiSettings.class, () -> new UiSettings(file, registry));
    registry.register("Bounds", Bounds.class, () -> new Bounds());
    registry.register("MergeFrameSettings", MergeFrameSettings.class, () -> new MergeFrameSettings());
    registry.register("UiConfiguration", LayoutSettings.class, () -> new LayoutSettings());
    return registry;
  }

  /**
   * The configuration file where the settings are stored.
   */
  private final File file;

  private final TypeMapping store;

  private final BoundsStore bounds = new BoundsStore();

  /**
   * Configuration data for the user interface.
   */
  private LayoutSettings configuration;

  private final FrameState frameState = new FrameState();

  private final ColumnSettings columns = new ColumnSettings();

  private UiSettings(File file, TypeMapping store) {
    this.file = file;
    this.store = store;
  }

  public LayoutSettings getConfiguration() {
    return configuration == null ? configuration = new LayoutSettings() : configuration;
  }

  public @NotNull WindowLayout getWindowLayout() {
    return new DefaultWindowLayout(bounds, columns);
  }

  public @NotNull FrameState getFrameState() {
    return frameState;
  }

  /**
   * Writes the settings to disk.
   */
  public void save() throws IOException {
    try {
      XmlSerialization.write(XmlSerialization.serialize(this, "UiConfig", store), file, "UTF-8");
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
  }

  @Override
  public void readFrom(@NotNull XmlReader reader) throws ConfigException {
    configuration = (LayoutSettings) reader.readObject("configuration", configuration);

    bounds.read("bounds", reader);
    frameState.read(reader);
    columns.read("columns", reader);
    columns.remove("outgoing.git");
    columns.remove("outgoing.hg");
  }
}
