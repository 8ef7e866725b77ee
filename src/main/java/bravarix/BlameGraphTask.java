/*
 * Background task that runs one blame computation for a head id and passes every partial graph it
 * produces to a consumer. run builds a BlameRunner from the stored options and calls sink.start.
 * For each step it checks the output, stores the graph in the blame cache, and hands the graph to
 * the sink together with this task's request number. sink.finish runs in a finally block, so it
 * also follows a failed run. Git and IO errors are sent to the error handler.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

public final class BlameGraphTask implements BackgroundTask {
    @NotNull
    private final BlameId head;
    /**
     * Passed unchanged with every graph handed to the sink.
     */
    private final int requestNumber;
    private final boolean followRenames;
    private final boolean ignoreWhitespace;
    @NotNull
    private final Charset charset;
    @NotNull
    private final RepositoryFactory repositoryFactory;
    @NotNull
    private final BlameConsumer sink;
    @NotNull
    private final BlameCache blameCache;
    @NotNull
    private final ErrorHandler errorHandler;

    public BlameGraphTask(@NotNull BlameId head, int requestNumber, boolean followRenames, boolean ignoreWhitespace, @NotNull Charset charset, @NotNull RepositoryFactory repositoryFactory, @NotNull BlameConsumer sink, @NotNull BlameCache blameCache, @NotNull ErrorHandler errorHandler) {
        this.head = head;
        this.requestNumber = requestNumber;
        this.followRenames = followRenames;
        this.ignoreWhitespace = ignoreWhitespace;
        this.charset = charset;
        this.repositoryFactory = repositoryFactory;
        this.sink = sink;
        this.blameCache = blameCache;
        this.errorHandler = errorHandler;
    }

    @Override
    public String getName() {
        return "Blame";
    }

    @Override
    public void run(@NotNull BlameOutput output) {
        try {
            BlameRunner runner = new BlameRunner(head, followRenames, ignoreWhitespace, charset, repositoryFactory);

            sink.start();
            try {
                runner.run((graph, step, totalSteps) -> {
                    // When this check throws, the graph of this step is neither cached nor
                    // delivered.
                    OutputChecks.check(output);

                    blameCache.store(graph);
                    sink.consumeLine(graph, step, totalSteps, requestNumber, true);
                }, output);
            } finally {
                // finish runs before any exception reaches the catch blocks below, so the sink is
                // closed before the error is reported.
                sink.finish();
            }
        } catch (GitException e) {
            ErrorReporter.report(e, true, errorHandler);
        } catch (IOException e) {
            // IO errors are wrapped in GitException so that both kinds reach the handler the same
            // way.
            ErrorReporter.report(new GitException(e), true, errorHandler);
        }
    }
}
