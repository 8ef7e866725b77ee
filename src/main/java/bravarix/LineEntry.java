/*
 * Pairs a fixed line index with a BlameInfo that stays null until setInfo is called.
 */
package bravarix;

public class LineEntry {
  private final int index;
  private BlameInfo info;

  public LineEntry(int index) {
    this.index = index;
  }

  public BlameInfo getInfo() {
    return this.info;
  }

  public void setInfo(BlameInfo info) {
    this.info = info;
  }

  public int getIndex() {
    return this.index;
  }
}
