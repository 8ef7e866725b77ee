package bravarix;

import com.miratra.dock.gui.GuiToolkit;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class ExitCommand implements StreamCommand {
    private MainWindow server;

    @Override
    @NotNull
    public String getName() {
        return "exit";
    }

    @Override
    @NotNull
    public List execute(InputStream input, OutputStream output) {
        if (server != null) {
            GuiToolkit.scheduleAsync(() -> server.getShell().close(), null);
        } else {
            System.exit(0);
        }
        return Collections.singletonList("ok");
    }

    public void setServer(@NotNull MainWindow server) {
        this.server = server;
    }
}
