/*
 * Receives search hits and per-commit progress; returning false from either method stops
 * FileSearcher.search.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface SearchResultSink {

  boolean acceptHits(@NotNull Set<SelectionContext> hits);

  boolean acceptCommit(@NotNull CommitInfo commit);

}
