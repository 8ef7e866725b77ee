/*
 * Records one file revision in a blame graph and attributes each of its lines to a line of an
 * older revision. diff opens the file at a commit three times: once to test for binary content,
 * once to probe for a byte order mark or UTF-8, and once to read the lines with any mark skipped.
 * It then adds a graph node and links it to the older revision. If there is no older revision,
 * every line gets a fresh version; otherwise diff blocks go through applyMatches and applyLine,
 * which reuse or trace old versions. The versionIndex counter is shared across calls.
 */
package bravarix;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

public class BlameProcessor {
  private final BlameGraph graph;
  private final Repository repository;
  private final boolean ignoreWhitespace;
  private final RevWalk revWalk;
  private final int depth;
  /**
   * Passed to addNode and incremented after each call, so successive nodes from one processor get
   * 0, 1, 2 and so on.
   */
  private int versionIndex;

  /**
   * Returns the input itself when the flag is false. Otherwise each line is decoded and every
   * whitespace run becomes one space; leading and trailing runs vanish, because a pending space is
   * only written before a non-whitespace character. For example, "  a \t b  " becomes "a b".
   */
  @NotNull
  public static LineList normalizeWhitespace(@NotNull LineList lines, @NotNull Charset charset, boolean ignoreWhitespace) {
    if (!ignoreWhitespace) {
      return lines;
    } else {
      LineList normalized = new LineList();

      for(int index = 0; index < lines.size(); ++index) {
        Line line = lines.get(index);
        String text = new String(line.getContent(), charset);
        StringBuilder builder = new StringBuilder(text.length());
        boolean pendingSpace = false;

        for(int pos = 0; pos < text.length(); ++pos) {
          char ch = text.charAt(pos);
          if (Character.isWhitespace(ch)) {
            pendingSpace = true;
          } else {
            // a run of whitespace collapses into a single space
            if (pendingSpace) {
              builder.append(' ');
              pendingSpace = false;
            }

            builder.append(ch);
          }
        }

        // The original offset is kept. The normalized lists only feed the comparison, so diff
        // block indices still address the unnormalized lines.
        normalized.add(new Line(line.getOffset(), builder.toString().getBytes(charset)));
      }

      return normalized;
    }
  }

  /**
   * LineCollector decodes lines with a LineDecoder from the stream this supplier opens. A
   * GitException from opening is rethrown as ContentReadException, which this method declares.
   */
  @NotNull
  public static List readLines(@NotNull final RevCommit commit, @NotNull final RepoPath path, @NotNull final Repository repository) throws ContentReadException, ContentDecodeException {
    ArrayList lines = new ArrayList();
    LineCollector.collect(new LineDecoder(), lines, () -> {
      try {
        return FileContentReader.openStream(path, commit, repository);
      } catch (GitException e) {
        throw new ContentReadException(e);
      }
    });
    return lines;
  }

  public BlameProcessor(@NotNull BlameGraph graph, @NotNull Repository repository, boolean ignoreWhitespace, @NotNull RevWalk revWalk, int depth) {
    this.graph = graph;
    this.repository = repository;
    this.ignoreWhitespace = ignoreWhitespace;
    this.revWalk = revWalk;
    this.depth = depth;
  }

  /**
   * Always returns null. newId must not yet have a node. A null or unknown oldId makes the new
   * revision a root whose lines all start fresh. SneakyThrows lets checked exceptions from
   * parseCommit and the stream handling escape undeclared.
   */
  @SneakyThrows
  public CommitId diff(FileRevision oldId, @NotNull FileRevision newId, boolean primary) {
    Revision oldRevision = oldId == null ? null : this.graph.getNode(oldId);
    LineList oldLines = null;
    boolean oldRoot = false;
    Charset oldCharset = null;
    if (oldRevision != null) {
      oldLines = new LineList();
      // Holds whether the old revision is binary; together with the new side's flag below, it
      // decides whether lines are diffed at all.
      oldRoot = oldRevision.isBinary();
      oldCharset = this.graph.getCharset();
      // Old lines are rebuilt from the stored versions, with offsets accumulated from byte
      // lengths. Versions of 4 and 6 bytes get offsets 0 and 4.
      long offset = 0L;

      for(Iterator iterator = oldRevision.getVersions().iterator(); iterator.hasNext(); ) {
        FileVersion version = (FileVersion)iterator.next();
        byte[] bytes = version.getBytes();
        oldLines.add(new Line(offset, bytes));
        offset += (long)bytes.length;
      }
    }

    // A second call for the same newId fails here, since each file revision gets at most one node.
    Assertions.check(this.graph.findNode(newId) == null);
    RepoPath path = null;
    RevCommit commit = this.revWalk.parseCommit(CommitIds.toObjectId(newId.getCommitId()));
    boolean binary = false;
    LineList newLines = null;
    Charset newCharset = this.graph.getCharset();
    Revision newRevision;

    try {
      path = newId.getPath();
      InputStream stream = FileContentReader.openStream(path, commit, this.repository);
      Throwable failure = null;

      try {
        // RawText.isBinary reads from the start of the stream, so this stream is closed and the
        // content is reopened below. Each try/finally closes its stream and attaches any close
        // failure to the primary failure as suppressed.
        binary = RawText.isBinary(stream);
      } catch (Throwable e) {
        failure = e;
        throw e;
      } finally {
        if (stream != null) {
          if (failure != null) {
            try {
              stream.close();
            } catch (Throwable closeFailure) {
              failure.addSuppressed(closeFailure);
            }
          } else {
            stream.close();
          }
        }

      }

      if (binary) {
        // Binary content goes through readLines, so its lines come from the decoder joined with
        // "\n" rather than from the raw bytes.
        newLines = readBytes(commit, path, this.repository);
      } else {
        BufferedInputStream probeStream = new BufferedInputStream(FileContentReader.openStream(path, commit, this.repository));
        failure = null;

        try {
          // The charset stays the graph's default unless a mark is found or the probe judges the
          // bytes to be UTF-8. When skipBom reports a mark, isUtf8 is not consulted.
          if (ByteOrderMarks.skipBom(probeStream) || ByteOrderMarks.isUtf8(probeStream)) {
            newCharset = StandardCharsets.UTF_8;
          }
        } catch (Throwable e) {
          failure = e;
          throw e;
        } finally {
          if (probeStream != null) {
            if (failure != null) {
              try {
                probeStream.close();
              } catch (Throwable closeFailure) {
                failure.addSuppressed(closeFailure);
              }
            } else {
              probeStream.close();
            }
          }

        }

        BufferedInputStream contentStream = new BufferedInputStream(FileContentReader.openStream(path, commit, this.repository));
        failure = null;

        try {
          // A fresh stream is needed because probing consumed bytes. Skipping the mark again keeps
          // it out of the first line's content.
          ByteOrderMarks.skipBom(contentStream);
          newLines = LineListReader.read(contentStream);
        } catch (Throwable e) {
          failure = e;
          throw e;
        } finally {
          if (contentStream != null) {
            if (failure != null) {
              try {
                contentStream.close();
              } catch (Throwable closeFailure) {
                failure.addSuppressed(closeFailure);
              }
            } else {
              contentStream.close();
            }
          }

        }
      }

      // The node is added only after the content was read, so a read failure leaves no node for
      // newId. Any IOException up to here becomes a GitException.
      newRevision = this.graph.addNode(new CommitSource(CommitConverter.toCommitInfo(commit), path), binary, this.versionIndex++, this.depth);
    } catch (IOException e) {
      throw new GitException(e);
    }

    this.graph.link(newRevision, oldRevision, primary);
    List blocks;
    // Root case: every line gets its own version, with lineage pointing to itself, no origin and
    // no replacement flag.
    if (oldRevision == null) {
      for(int index = 0; index < newLines.size(); ++index) {
        try {
          if (false) {
            throw (IOException) null;
          }

          FileVersion version = newRevision.addVersion(newLines.get(index).getContent(), newCharset);
          version.setNode(newRevision.getNode(), newRevision);
          version.setReplacement(false);
          version.setLineage(version, newRevision, (FileVersion)null, (Revision)null, false);
        } catch (IOException e) {
          throw new ActionException(e);
        }
      }

      return null;
    } else {
      if (oldRoot || binary) {
        // With either side binary, one block spans everything. For 3 old and 5 new lines it is (0,
        // 2, 0, 4), so no line is matched as unchanged.
        blocks = Collections.singletonList(new DiffBlock(0, oldLines.size() - 1, 0, newLines.size() - 1));
      } else {
        // Normalization only affects the comparison. applyMatches receives the raw lines, so the
        // stored versions keep the original bytes.
        blocks = LineDiffs.diff(normalizeWhitespace(oldLines, oldCharset, this.ignoreWhitespace), normalizeWhitespace(newLines, newCharset, this.ignoreWhitespace));
      }

      this.applyMatches(blocks, oldLines, newLines, oldRevision, newRevision, newCharset);
      return null;
    }
  }

  /**
   * Joins the decoded lines with a newline after each one and splits the result back into a
   * LineList.
   */
  private static LineList readBytes(RevCommit commit, RepoPath path, @NotNull Repository repository) throws ContentReadException, ContentDecodeException {
    StringBuilder builder = new StringBuilder();

    String line;
    for(Iterator iterator = readLines(commit, path, repository).iterator(); iterator.hasNext(); builder.append(line).append("\n")) {
      line = (String)iterator.next();
    }

    return LineListReader.read(new ByteArrayInputStream(builder.toString().getBytes()), new byte[0]);
  }

  private static void applyMatches(List blocks, LineList oldLines, LineList newLines, Revision oldRevision, Revision newRevision, Charset charset) {
    int oldIndex = 0;
    int newIndex = 0;

    for(Iterator iterator = blocks.iterator(); iterator.hasNext(); ) {
      DiffBlock block = (DiffBlock)iterator.next();
      int oldStart = block.getStartA();

      // Both indices advance together, so the gap before a block must have the same length on both
      // sides.
      while(oldIndex < oldStart) {
        applyLine(newLines.get(newIndex), oldLines.get(oldIndex), newRevision, oldRevision, charset, oldIndex);
        ++oldIndex;
        ++newIndex;
      }

      for(int index = block.getStartB(); index <= block.getEndB(); ++index) {
        try {
          if (false) {
            throw (IOException) null;
          }

          FileVersion version = newRevision.addVersion(newLines.get(index).getContent(), charset);
          version.setNode(newRevision.getNode(), newRevision);
          // CHANGED blocks mark their lines as replacements; the INSERTED test is passed to
          // setLineage as its last argument.
          version.setReplacement(block.getType() == DiffBlock.CHANGED);
          // Maps this index within the block's new range onto a position in its old range; that
          // position picks the origin version.
          int oldPosition = LineMapping.map(block.getStartB(), block.getEndB(), index, block.getStartA(), block.getEndA());
          int oldCount = oldRevision.versionCount();
          // An old revision with no versions is allowed: then no origin is set and the lineage
          // gets null for it.
          Assertions.check(oldPosition < oldCount || oldCount == 0);
          Object origin = null;
          if (oldCount > 0) {
            FileVersion previous = oldRevision.getVersion(oldPosition);
            Assertions.nonNull(previous);
            origin = previous;
            version.setOrigin(previous, oldRevision);
          }

          version.setLineage(version, newRevision, (FileVersion)origin, oldRevision, block.getType() == DiffBlock.INSERTED);
        } catch (IOException e) {
          throw new ActionException(e);
        }
      }

      // Both indices resume just past the block's end on each side.
      oldIndex = block.getEndA() + 1;
      newIndex = block.getEndB() + 1;
    }

    while(oldIndex < oldLines.size()) {
      applyLine(newLines.get(newIndex), oldLines.get(oldIndex), newRevision, oldRevision, charset, oldIndex);
      ++oldIndex;
      ++newIndex;
    }

    // Every new line must have received exactly one version, through either reuse or addition.
    Assertions.check(newLines.size() == newRevision.versionCount());
  }

  /**
   * Byte-identical lines reuse the old version, so the blame carries through unchanged. Otherwise
   * a new version is made, marked as a replacement, with the old version as origin. For example,
   * "a  b" against "a b" lands in the else branch when ignoreWhitespace made them match in the
   * diff.
   */
  private static void applyLine(Line newLine, Line oldLine, Revision newRevision, Revision oldRevision, Charset charset, int oldIndex) {
    FileVersion oldVersion = oldRevision.getVersion(oldIndex);
    if (Arrays.equals(newLine.getContent(), oldLine.getContent())) {
      newRevision.reuseVersion(oldVersion);
    } else {
      FileVersion version = newRevision.addVersion(newLine.getContent(), charset);
      version.setNode(newRevision.getNode(), newRevision);
      version.setReplacement(true);
      version.setOrigin(oldVersion, oldRevision);
      version.setLineage(version, newRevision, oldVersion, oldRevision, false);
    }

  }

}
