/*
 * One line of an origin listing. It holds its line number, up to three change kinds and three
 * similarity kinds, and flags for where a change or a match starts and ends. Each setter replaces
 * one group of values at once. matchAnchor is written by both setters, so whichever ran last
 * decides it.
 */
package bravarix;

public class OriginLine extends ListItem {
  private final int line;
  private LineChange firstChange;
  private LineChange secondChange;
  private LineChange thirdChange;
  private boolean changeStart;
  private boolean changeEnd;
  private LineSimilarity firstSimilarity;
  private LineSimilarity secondSimilarity;
  private LineSimilarity thirdSimilarity;
  private boolean matchStart;
  private boolean matchEnd;
  private boolean matchAnchor;

  /**
   * True when any of the six change or similarity slots is set. The start, end and anchor flags
   * are ignored, so a line with only flags counts as unchanged.
   */
  public static boolean hasChanges(final OriginLine up) {
    if (up.getFirstChange() != null) {
      return true;
    }
    if (up.getThirdChange() != null) {
      return true;
    }
    if (up.getSecondChange() != null) {
      return true;
    }
    if (up.getFirstSimilarity() != null) {
      return true;
    }
    if (up.getThirdSimilarity() != null) {
      return true;
    }
    if (up.getSecondSimilarity() != null) {
      return true;
    }
    return false;
  }

  public OriginLine(final int line) {
    this.line = line;
  }

  public int getLine() {
    return this.line;
  }

  public LineChange getFirstChange() {
    return this.firstChange;
  }

  public LineChange getSecondChange() {
    return this.secondChange;
  }

  public LineChange getThirdChange() {
    return this.thirdChange;
  }

  public boolean isChangeStart() {
    return this.changeStart;
  }

  public boolean isChangeEnd() {
    return this.changeEnd;
  }

  public LineSimilarity getFirstSimilarity() {
    return this.firstSimilarity;
  }

  public LineSimilarity getSecondSimilarity() {
    return this.secondSimilarity;
  }

  public LineSimilarity getThirdSimilarity() {
    return this.thirdSimilarity;
  }

  public boolean isMatchAnchor() {
    return this.matchAnchor;
  }

  public boolean isMatchStart() {
    return this.matchStart;
  }

  public boolean isMatchEnd() {
    return this.matchEnd;
  }

  public void setChanges(
      final LineChange firstChange,
      final LineChange secondChange,
      final LineChange thirdChange,
      final boolean matchAnchor,
      final boolean changeStart,
      final boolean changeEnd) {
    this.firstChange = firstChange;
    this.secondChange = secondChange;
    this.thirdChange = thirdChange;
    this.matchAnchor = matchAnchor;
    this.changeStart = changeStart;
    // Similarity values are left untouched, but matchAnchor is overwritten.
    this.changeEnd = changeEnd;
  }

  public void setSimilarities(
      final LineSimilarity first,
      final LineSimilarity second,
      final LineSimilarity third,
      final boolean matchAnchor,
      final boolean matchStart,
      final boolean matchEnd) {
    this.firstSimilarity = first;
    this.secondSimilarity = second;
    this.thirdSimilarity = third;
    // This replaces any matchAnchor set by setChanges, while the change slots are left as they
    // were.
    this.matchAnchor = matchAnchor;
    this.matchStart = matchStart;
    this.matchEnd = matchEnd;
  }
}
