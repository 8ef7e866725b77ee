/*
 * Receives blame results through start, consumeLine with the graph and step progress, and finish.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface BlameConsumer {
    void start();

    void consumeLine(@NotNull BlameGraph graph, int step, int totalSteps, int requestNumber, boolean fullResult);

    void finish();
}
