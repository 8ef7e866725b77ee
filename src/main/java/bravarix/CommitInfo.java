/*
 * An immutable value describing one commit: its id, tree id, optional author and committer, commit
 * time, message, optional metadata and parents. The constructor stores the parents only after
 * removeDuplicateParents has run, and equals and hashCode cover all eight fields. Summaries and
 * display names are derived on demand, with the message summaries delegated to CommitMessages.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commit information: ids, author, committer, message and parents.
 *
 */
public final class CommitInfo
{
    @NotNull
    public static final Logger LOG = LoggerFactory.getLogger("smartgit.repository");
    @NotNull
    private final CommitId id, treeId;
    @Nullable
    private final PersonInfo author, committer;
    private final int commitTime;
    @NotNull
    private final String commitMessage;
    @Nullable
    private final String metaData;

    @NotNull
    private final List parents;

    /**
     * Keeps the first occurrence of each parent in order, so [a, b, a] becomes [a, b]. The same
     * list instance is returned untouched when it has fewer than two entries or exactly two
     * distinct ones.
     */
    public static List removeDuplicateParents(@Nullable CommitId id, List parents)
    {
        if (parents.size() < 2 || (parents.size() == 2 && !Objects.equals(parents.get(0), parents.get(1))))
            return parents;

        List filtered = new ArrayList<>();
        for (CommitId e : (List<CommitId>)parents)
            if (!filtered.contains(e)) filtered.add(e);

        // The size comparison is what detects removal; for example, three distinct parents pass
        // through the loop without a warning.
        if (filtered.size() != parents.size())
            LOG.warn("Duplicate parents removed for commit " + id + ": " + parents);

        return filtered;
    }

    @Nullable
    static public String authorDisplayName(@Nullable CommitInfo info)
    {
        // Falls back to the e-mail only when the name is null; an empty name is returned as is.
        if (info == null || info.author == null) return null;
        String name = info.author.getName();
        return name != null ? name : info.author.getEmail();
    }

    public CommitInfo(@NotNull CommitId id, @NotNull CommitId treeId, @Nullable PersonInfo author,
                      @Nullable PersonInfo committer, int commitTime, @NotNull String commitMessage,
                      @Nullable String metaData, @NotNull List parents)
    {
        this.id = id;
        this.treeId = treeId;
        this.author = author;
        this.committer = committer;
        this.commitTime = commitTime;
        this.commitMessage = commitMessage;
        this.metaData = metaData;

        // Because the filtered list is stored, equals, hashCode and getParents all see the
        // deduplicated parents.
        this.parents = removeDuplicateParents(id, parents);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("CgCommitInfo");
        sb.append("[id=").append(id);
        sb.append(", parents=").append(parents);
        sb.append(", commitMessage='").append(commitMessage).append('\'');
        sb.append(", metaData='").append(metaData).append('\'');
        sb.append(", committer=").append(committer);
        sb.append(", author=").append(author);
        sb.append(", treeId=").append(treeId);
        sb.append(']');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass()) return false;

        CommitInfo other = (CommitInfo)o;
        return id.equals(other.id) && treeId.equals(other.treeId)
            && Objects.equals(author, other.author) && Objects.equals(committer, other.committer)
            && Objects.equals(commitTime, other.commitTime) && Objects.equals(commitMessage, other.commitMessage)
            && Objects.equals(metaData, other.metaData) && parents.equals(other.parents);
    }

    @Override
    public int hashCode()
    {
        // Null author, committer and metadata contribute 0, matching the Objects.equals null
        // handling in equals.
        return id.hashCode() ^ treeId.hashCode() ^ (author != null ? author.hashCode() : 0)
            ^ (committer != null ? committer.hashCode() : 0) ^ commitMessage.hashCode() ^ commitTime
            ^ (metaData != null ? metaData.hashCode() : 0) ^ parents.hashCode();
    }

    @NotNull
    public CommitId getId()
    {
        return id;
    }

    @Nullable
    public String getAuthorName()
    {
        return author != null ? author.getName() : null;
    }

    @Nullable
    public String getAuthorEmail()
    {
        return author != null ? author.getEmail() : null;
    }

    @Nullable
    public Date getAuthorDate()
    {
        return author != null ? author.getWhen() : null;
    }

    @Nullable
    public Date getCommitterDate()
    {
        return committer != null ? committer.getWhen() : null;
    }

    /**
     * The first paragraph of the message, joined into one line and cut to the configured short
     * limit with a trailing "..." when too long.
     */
    @NotNull
    public String getShortSummary()
    {
        return CommitMessages.shortSummary(commitMessage);
    }

    /**
     * Same as the short summary but cut at the larger medium limit.
     */
    @NotNull
    public String getMediumSummary()
    {
        return CommitMessages.mediumSummary(commitMessage);
    }

    /**
     * When no deduplication was needed, this is the very list object that was passed to the
     * constructor.
     */
    public List getParents()
    {
        return parents;
    }

    @Nullable
    public PersonInfo getAuthor()
    {
        return author;
    }
}
