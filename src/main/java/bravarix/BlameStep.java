/*
 * Holds the result of one origin search: the commit, path and blob where a version was introduced,
 * plus the parent commit, path and blob of the previous version when the history goes on. of
 * leaves the three parent fields null to end the walk, and ofPair fills all six.
 */
package bravarix;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BlameStep {

    @NotNull
    final RevCommit commit;

    @NotNull
    final RepoPath path;

    @NotNull
    final CommitId blobId;

    /**
     * Null when the walk ends here, either at a root commit or where the file was added.
     */
    @Nullable
    final RevCommit parentCommit;

    @Nullable
    final RepoPath parentPath;

    /**
     * The blob at parentPath in parentCommit; generate traces it next.
     */
    @Nullable
    final CommitId parentBlobId;

    public static BlameStep of(@NotNull RevCommit commit, @NotNull RepoPath path, @NotNull CommitId blob) {
        return new BlameStep(commit, path, blob, null, null, null);
    }

    public static BlameStep ofPair(
            @NotNull RevCommit commit,
            @NotNull RepoPath path,
            @NotNull CommitId blob,
            @NotNull RevCommit parentCommit,
            @NotNull RepoPath parentPath,
            @NotNull CommitId parentBlob) {
        return new BlameStep(commit, path, blob, parentCommit, parentPath, parentBlob);
    }

    private BlameStep(
            @NotNull RevCommit commit,
            @NotNull RepoPath path,
            @NotNull CommitId blobId,
            @Nullable RevCommit parentCommit,
            @Nullable RepoPath parentPath,
            @Nullable CommitId parentBlobId) {
        this.commit = commit;
        this.path = path;
        this.blobId = blobId;
        this.parentCommit = parentCommit;
        this.parentPath = parentPath;
        this.parentBlobId = parentBlobId;
    }
}
