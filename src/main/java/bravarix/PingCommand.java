/*
 * Answers the "ping" command with a single "ok" without reading the input stream; SingleInstance
 * sends it when an exit request fails.
 */
package bravarix;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class PingCommand implements StreamCommand {
    @Override
    @NotNull
    public String getName() {
        return "ping";
    }

    @Override
    @NotNull
    public List execute(InputStream input, OutputStream output) {
        return Collections.singletonList("ok");
    }
}
