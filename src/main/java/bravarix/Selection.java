/*
 * Immutable tree node identifying what a user picked: a commit alone, a commit plus a patch kind,
 * a change link or a match problem, or a bare path. Each factory fills at most one field besides
 * commit and leaves the rest null. Callers tell the cases apart by which getter returns non-null.
 */
package bravarix;

public final class Selection extends TreeNode {
    public static Selection ofCommit(CommitId commit) {
        // Unlike the other commit factories, this one does no null check on commit.
        return new Selection(commit, null, null, null, null);
    }

    public static Selection ofCommitKind(CommitId commit, PatchKind kind) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return new Selection(commit, kind, null, null, null);
        }
    }

    public static Selection ofCommitLink(CommitId commit, ChangeLink link) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (link == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return new Selection(commit, null, link, null, null);
        }
    }

    public static Selection ofCommitProblem(CommitId commit, MatchIssue problem) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (problem == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return new Selection(commit, null, null, problem, null);
        }
    }

    public static Selection ofPath(String path) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // A path selection carries no commit, and all other fields stay null.
            return new Selection(null, null, null, null, path);
        }
    }

    private Selection(CommitId commit, PatchKind kind, ChangeLink link, MatchIssue problem, String path) {
        this.commit = commit;
        this.kind = kind;
        this.link = link;
        this.problem = problem;
        this.path = path;
    }

    public PatchKind getKind() {
        return this.kind;
    }

    public ChangeLink getLink() {
        return this.link;
    }

    public MatchIssue getProblem() {
        return this.problem;
    }

    public String getPath() {
        return this.path;
    }

    private final CommitId commit;
    private final PatchKind kind;
    private final ChangeLink link;
    private final MatchIssue problem;
    private final String path;
}
