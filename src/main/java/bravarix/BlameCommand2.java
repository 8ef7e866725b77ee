package bravarix;

import java.io.IOException;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

public final class BlameCommand2 implements BackgroundTask {
    @NotNull
    private final ObjectId2 repository;
    private final int lineLimit;
    private final boolean detectMoves;
    private final boolean followRenames;
    @NotNull
    private final Charset charset;
    @NotNull
    private final RepositoryFactory revision;
    @NotNull
    private final BlameConsumer sink;
    @NotNull
    private final BlameCache blameCache;
    @NotNull
    private final ErrorHandler errorHandler;

    public BlameCommand2(@NotNull ObjectId2 repository, int lineLimit, boolean detectMoves, boolean followRenames, @NotNull Charset charset, @NotNull RepositoryFactory revision, @NotNull BlameConsumer sink, @NotNull BlameCache blameCache, @NotNull ErrorHandler errorHandler) {
        this.repository = repository;
        this.lineLimit = lineLimit;
        this.detectMoves = detectMoves;
        this.followRenames = followRenames;
        this.charset = charset;
        this.revision = revision;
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
            BlameRunner runner = new BlameRunner(repository, detectMoves, followRenames, charset, revision);

            sink.start();
            try {
                runner.run((graph, line, endLine) -> {
                    OutputChecks.check(output);

                    blameCache.store(graph);
                    sink.consumeLine(graph, line, endLine, lineLimit, true);
                }, output);
            } finally {
                sink.finish();
            }
        } catch (GitException e) {
            ErrorReporter.report(e, true, errorHandler);
        } catch (IOException e) {
            ErrorReporter.report(new GitException(e), true, errorHandler);
        }
    }
}
