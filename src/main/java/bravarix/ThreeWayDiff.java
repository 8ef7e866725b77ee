/*
 * Maps a line number in a base version of a file to the line holding the same text in a side
 * version, going through a third ("other") version. create reads the three texts from git at their
 * commits, using an empty text when the other commit or path is missing. build diffs base against
 * other and other against side. mapLine walks those two diffs in turn to get a near position, then
 * searches that block of the side for an equal line.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ThreeWayDiff {
  private final LineList base;
  private final LineList side;
  private final List firstDiff;
  private final List secondDiff;

  @Nullable
  public static ThreeWayDiff create(
      final @NotNull RevCommit baseCommit,
      final @NotNull RepoPath basePath,
      final @NotNull RevCommit sideCommit,
      final @NotNull RepoPath sidePath,
      final RevCommit otherCommit,
      final RepoPath otherPath,
      final @NotNull Repository repository) {
    final LineList base = readText(baseCommit, basePath, repository);
    final LineList side = readText(sideCommit, sidePath, repository);
    LineList other;
    if (otherCommit != null && otherPath != null) {
      other = readText(otherCommit, otherPath, repository);
    } else {
      // With no other commit or path, an empty text stands in, so the side is compared against
      // nothing.
      other = LineListReader.read(new ByteArrayInputStream(new byte[0]), new byte[]{ '\n' });
    }
    if (other == null && otherCommit != null && otherPath != null) {
      // If the other path is missing or binary at its commit, an empty text is used too. Only a
      // missing base or side makes create return null.
      other = LineListReader.read(new ByteArrayInputStream(new byte[0]), new byte[]{ '\n' });
    }
    if (base == null || side == null || other == null) {
      return null;
    }
    return build(base, side, other);
  }

  static ThreeWayDiff build(final LineList base, final LineList side, final LineList other) {
    // The first diff goes from base to other and the second from other to side. mapLine relies on
    // this order, since it uses the B range of the first diff as the A range of the second.
    return new ThreeWayDiff(base, side, LineDiffs.diff(base, other), LineDiffs.diff(other, side));
  }

  private ThreeWayDiff(
      final @NotNull LineList base,
      final @NotNull LineList side,
      final @NotNull List firstDiff,
      final @NotNull List secondDiff) {
    this.base = base;
    this.side = side;
    this.firstDiff = firstDiff;
    this.secondDiff = secondDiff;
  }

  /**
   * Returns the side line number, or null when no block of the first diff covers the line, no
   * block of the second diff overlaps it, or no equal line exists in the chosen side range.
   */
  public Integer mapLine(final int baseLine) {
    DiffBlock firstDiffBlock = null;
    for (final DiffBlock diffBlock : (List<DiffBlock>) this.firstDiff) {
      if (diffBlock.getStartA() <= baseLine && baseLine <= diffBlock.getEndA()) {
        firstDiffBlock = diffBlock;
        break;
      }
    }
    if (firstDiffBlock == null) {
      return null;
    }
    DiffBlock secondDiffBlock = null;
    for (final DiffBlock diffBlock : (List<DiffBlock>) this.secondDiff) {
      final int secondMax = Math.max(diffBlock.getStartA(), diffBlock.getEndA());
      final int firstMax = Math.max(firstDiffBlock.getStartB(), firstDiffBlock.getEndB());
      // Takes the first second-diff block whose A range overlaps the first block's B range. Using
      // the larger of each start and end allows for blocks whose end is below their start.
      if (secondMax >= firstDiffBlock.getStartB() && diffBlock.getStartA() <= firstMax) {
        secondDiffBlock = diffBlock;
        break;
      }
    }
    if (secondDiffBlock == null) {
      return null;
    }
    final Line baseTextLine = this.base.getLine(baseLine);
    final int approximateSideLine = baseLine - firstDiffBlock.getStartA() + firstDiffBlock.getStartB() - secondDiffBlock.getStartA()
        + secondDiffBlock.getStartB();
    // The search goes downward first, from the estimate (capped at the block's end) to its start.
    // In the example it checks 21, then 20, so the nearest earlier match wins.
    for (int i = Math.min(secondDiffBlock.getEndB(), approximateSideLine); i >= secondDiffBlock.getStartB(); --i) {
      final Line sideLine = this.side.getLine(i);
      if (sideLine.equals(baseTextLine)) {
        return i;
      }
    }
    // Only if nothing matched at or below the estimate does the search continue upward from just
    // past it to the block end, for example 22 then 23.
    for (int i = Math.max(secondDiffBlock.getStartB(), approximateSideLine + 1); i <= secondDiffBlock.getEndB(); ++i) {
      final Line sideLine = this.side.getLine(i);
      if (sideLine.equals(baseTextLine)) {
        return i;
      }
    }
    return null;
  }

  private static LineList readText(
      final RevCommit commit,
      final RepoPath file,
      final Repository repository) {
    LineList text;
    try {
      // The first stream is opened only to test whether the file exists and is binary. The bytes
      // read by the binary check are used up, so the text is read from a second, fresh stream.
      try (final InputStream testTypeStream = GitRepository.openPathStream(file, commit, repository)) {
        if (testTypeStream == null) {
          return null;
        }
        if (RawText.isBinary(testTypeStream)) {
          return null;
        }
      }
      try (final InputStream in = FileContentReader.openStream(file, commit, repository)) {
        text = LineListReader.read(in);
      }
    } catch (IOException e) {
      // I/O failures are rethrown unchecked as GitException. A missing or binary file instead
      // gives null.
      throw new GitException(e);
    }
    return text;
  }
}
