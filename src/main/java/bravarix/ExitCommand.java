/*
 * Handles the "exit" command: it closes the main window's shell on the GUI thread when a window
 * has been set, and otherwise ends the process at once; either way it answers "ok".
 */
package bravarix;

import com.miratra.dock.gui.GuiToolkit;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class ExitCommand implements StreamCommand {
    private MainWindow mainWindow;

    @Override
    @NotNull
    public String getName() {
        return "exit";
    }

    @Override
    @NotNull
    public List execute(InputStream input, OutputStream output) {
        // Before setMainWindow has been called there is no window to close, so the process exits
        // with status 0 and never reaches the reply.
        if (mainWindow != null) {
            GuiToolkit.scheduleAsync(() -> mainWindow.getShell().close(), null);
        } else {
            System.exit(0);
        }
        return Collections.singletonList("ok");
    }

    public void setMainWindow(@NotNull MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }
}
