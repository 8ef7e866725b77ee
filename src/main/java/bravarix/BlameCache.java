/*
 * Caches blame graphs keyed by their head id, with at most one graph per head. Every instance
 * method is synchronized on the cache instance. findMatching returns a stored graph only when its
 * rename, whitespace and charset settings equal the requested ones.
 */
package bravarix;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class BlameCache {
    public static boolean sameSettings(BlameGraph graph1, BlameGraph graph2) {
        return graph1.isFollowRenames() == graph2.isFollowRenames() &&
               graph1.isIgnoreWhitespace() == graph2.isIgnoreWhitespace() &&
               Objects.equals(graph1.getCharset(), graph2.getCharset());
    }

    public synchronized void store(@NotNull BlameGraph blameGraph) {
        // Storing a second graph with the same head replaces the first one.
        entries.put(blameGraph.getHead(), blameGraph);
    }

    public synchronized BlameGraph find(@NotNull BlameId objectId) {
        return entries.get(objectId);
    }

    /**
     * Returns null both when no graph is stored for the id and when the stored graph was built
     * with different settings; the charset check tolerates null, so two null charsets match.
     */
    public synchronized BlameGraph findMatching(@NotNull BlameId objectId, boolean followRenames, boolean ignoreWhitespace, Charset charset) {
        final BlameGraph graph = entries.get(objectId);
        if (graph == null)
            return null;

        if (graph.isFollowRenames() != followRenames ||
            graph.isIgnoreWhitespace() != ignoreWhitespace ||
            !Objects.equals(charset, graph.getCharset()))
        {
            return null;
        }

        return graph;
    }

    private final Map<BlameId, BlameGraph> entries = new HashMap<>();

    public synchronized void clear() {
        entries.clear();
    }
}
