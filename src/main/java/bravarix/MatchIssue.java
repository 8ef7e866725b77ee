/*
 * Immutable record of a problem found while matching a file: its type, a message and the affected
 * path. All three values are stored as given, with no null checks.
 */
package bravarix;

public class MatchIssue {
    public MatchIssue(ProblemType problem, String message, RepoPath file) {
        this.problem = problem;
        this.message = message;
        this.file = file;
    }

    public ProblemType getProblem() {
        return this.problem;
    }

    public String getMessage() {
        return this.message;
    }

    public RepoPath getFile() {
        return this.file;
    }

    private final ProblemType problem;
    private final String message;
    private final RepoPath file;
}
