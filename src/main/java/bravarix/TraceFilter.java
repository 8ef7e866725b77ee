/*
 * Holds one parsed trace entry: a path matched exactly or as a suffix, an optional commit (null
 * matches any) and an inclusive offset range.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

final class TraceFilter {
    final String path;
    final CommitId revision;
    final int startLine;
    final int endLine;

    public TraceFilter(@NotNull String path, CommitId revision, int startLine, int endLine) {
        this.path = path;
        this.revision = revision;
        this.startLine = startLine;
        this.endLine = endLine;
    }
}
