package bravarix;

import org.jetbrains.annotations.NotNull;

public interface BlameConsumer {
    void start();

    void consumeLine(@NotNull BlameGraph graph, int resultFirstLine, int resultLastLine, int fragmentSize, boolean fullResult);

    void finish();
}
