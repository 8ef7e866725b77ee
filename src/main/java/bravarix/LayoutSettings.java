/*
 * Persistable layout values: main-frame split orientation, two split-pane resize weights, toolbar
 * visibility and a layout string. writeTo and readFrom use the same five XML keys. Reads fall back
 * to the current field values, except for the layout string.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Configuration data for the user interface.
 */
public final class LayoutSettings implements Persistable {
  /**
   * true, if the main frame is split horizontally.
   */
  private boolean frameHorizontalLayout = true;

  /**
   * Defaults are 0.3 here and 0.5 for the text pane; a file without these keys keeps them.
   */
  private double mainSplitPaneResizeWeight = 0.3d;

  private double textSplitPaneResizeWeight = 0.5d;

  private boolean showToolbar = true;

  /**
   * Has no accessor in this class; it only round-trips through writeTo and readFrom and is null on
   * a new instance.
   */
  private String layout;

  public boolean isFrameHorizontalLayout() {
    return frameHorizontalLayout;
  }

  public double getMainSplitPaneResizeWeight() {
    return mainSplitPaneResizeWeight;
  }

  public void setMainSplitPaneResizeWeight(double aMainSplitPaneResizeWeight) {
    mainSplitPaneResizeWeight = aMainSplitPaneResizeWeight;
  }

  public double getTextSplitPaneResizeWeight() {
    return textSplitPaneResizeWeight;
  }

  public void setTextSplitPaneResizeWeight(double aTextSplitPaneResizeWeight) {
    textSplitPaneResizeWeight = aTextSplitPaneResizeWeight;
  }

  public void setFrameHorizontalLayout(boolean aFrameHorizontalLayout) {
    frameHorizontalLayout = aFrameHorizontalLayout;
  }

  public boolean isShowToolbar() {
    return showToolbar;
  }

  public void setShowToolbar(boolean showToolbar) {
    this.showToolbar = showToolbar;
  }

  @Override
  public void writeTo(@NotNull XmlWriter writer) {
    writer.writeDouble("mainSplitPaneResizeWeight", mainSplitPaneResizeWeight);
    writer.writeDouble("textSplitPaneResizeWeight", textSplitPaneResizeWeight);
    writer.writeBoolean("frameHorizontalLayout", frameHorizontalLayout);
    // Written even while still null.
    writer.writeString("layout", layout);
    writer.writeBoolean("showToolbar", showToolbar);
  }

  @Override
  public void readFrom(@NotNull XmlReader reader) throws ConfigException {
    mainSplitPaneResizeWeight = reader.readDouble("mainSplitPaneResizeWeight", mainSplitPaneResizeWeight);
    textSplitPaneResizeWeight = reader.readDouble("textSplitPaneResizeWeight", textSplitPaneResizeWeight);
    frameHorizontalLayout = reader.readBoolean("frameHorizontalLayout", frameHorizontalLayout);
    // Unlike the other fields, a missing layout key yields null rather than keeping the previous
    // value.
    layout = reader.readString("layout", null);
    showToolbar = reader.readBoolean("showToolbar", showToolbar);
  }
}
