/*
 * Converts a JGit commit into a CommitInfo value, turning the commit, its tree and each parent
 * into CommitIds. It also cuts over-long messages to a configured maximum length. A commit whose
 * message cannot be decoded still produces a CommitInfo. In that case the person fields are
 * placeholders, the time is zero and the message describes the error.
 */
package bravarix;

import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

public class CommitConverter
{
  public static final Logger LOG = LoggerFactory.getLogger("bravarix.repository");
  /**
   * Read once from settings: it must lie between 0 and Integer.MAX_VALUE and defaults to 65536
   * characters.
   */
  private static final int MAX_MESSAGE_LENGTH = Settings.getInt("log.maxCommitMessageLength", 0, Integer.MAX_VALUE, 65536);

  @NotNull
  public static CommitInfo toCommitInfo(@NotNull RevCommit commit)
  {
    CommitId commitId = CommitIds.fromObjectId(commit);
    CommitId treeId = CommitIds.fromObjectId(commit.getTree());

    List<CommitId> parentIds;
    // A commit with no parents (a root commit) gets a shared empty list instead of an allocated
    // one.
    if ((commit.getParents() == null) || (commit.getParents().length == 0)) {
      parentIds = Collections.emptyList();
    }
    else {
      parentIds = new ArrayList<>(commit.getParents().length);
      for (RevCommit parent : commit.getParents()) {
        parentIds.add(CommitIds.fromObjectId(parent));
      }
    }

    String fullMessage;
    // Decoding the message uses the charset named by the commit, so an unknown charset name raises
    // here. The commit is still returned rather than failing the whole conversion.
    try {
      fullMessage = commit.getFullMessage();
    } catch (IllegalCharsetNameException e) {
      LOG.debug(e.getMessage(), e);
      return new CommitInfo(commitId, treeId, PersonInfo.NOBODY, PersonInfo.NOBODY, 0, "Invalid commit: " + e.getMessage(), "", parentIds);
    }

    PersonIdent committer = commit.getCommitterIdent();
    PersonIdent author = commit.getAuthorIdent();
    InfoMessage message = truncateMessage(fullMessage);
    return new CommitInfo(commitId, treeId, PersonInfo.ofNullable(author), PersonInfo.ofNullable(committer), commit.getCommitTime(), (String)message.getFirst(), "", parentIds);
  }

  public static InfoMessage truncateMessage(@NotNull String message)
  {
    String result = message;
    if (result.length() > MAX_MESSAGE_LENGTH) {
      // The marker counts toward the limit, so the result is exactly MAX_MESSAGE_LENGTH long: with
      // 65536 and the 14-character marker, the first 65522 characters are kept.
      result = result.substring(0, MAX_MESSAGE_LENGTH - "...<truncated>".length()) + "...<truncated>";
    }
    // Only the first element carries the message; the second is always null here.
    return new InfoMessage(result, null);
  }
}
