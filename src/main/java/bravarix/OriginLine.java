package bravarix;

public class OriginLine extends ListItem {
  private final int line;
  private LineChange firstChange;
  private LineChange secondChange;
  private LineChange thirdChange;
  private boolean firstFlag;
  private boolean secondFlag;
  private LineSimilarity firstSimilarity;
  private LineSimilarity secondSimilarity;
  private LineSimilarity thirdSimilarity;
  private boolean thirdFlag;
  private boolean fourthFlag;
  private boolean sharedFlag;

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

  public boolean isFirstFlag() {
    return this.firstFlag;
  }

  public boolean isSecondFlag() {
    return this.secondFlag;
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

  public boolean isSharedFlag() {
    return this.sharedFlag;
  }

  public boolean isThirdFlag() {
    return this.thirdFlag;
  }

  public boolean isFourthFlag() {
    return this.fourthFlag;
  }

  public void setChanges(
      final LineChange firstChange,
      final LineChange secondChange,
      final LineChange thirdChange,
      final boolean sharedFlag,
      final boolean flag3,
      final boolean flag4) {
    this.firstChange = firstChange;
    this.secondChange = secondChange;
    this.thirdChange = thirdChange;
    this.sharedFlag = sharedFlag;
    this.firstFlag = flag3;
    this.secondFlag = flag4;
  }

  public void setSimilarities(
      final LineSimilarity first,
      final LineSimilarity second,
      final LineSimilarity third,
      final boolean sharedFlag,
      final boolean flag2,
      final boolean flag3) {
    this.firstSimilarity = first;
    this.secondSimilarity = second;
    this.thirdSimilarity = third;
    this.sharedFlag = sharedFlag;
    this.thirdFlag = flag2;
    this.fourthFlag = flag3;
  }
}
