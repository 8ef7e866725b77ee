/*
 * Handles the "blame" command by parsing its argument list into a BlameRequest and, through
 * GuiToolkit.asyncExec, opening an annotate view that uses the request's encoding and is then
 * pointed at the requested file, commit and line.
 */
package bravarix;

import com.miratra.dock.gui.GuiToolkit;
import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class BlameCommand extends ArgumentsCommand {
    private final Application app;

    public BlameCommand(Application app) {
        super(4);
        this.app = app;
    }

    @Override
    @NotNull
    public String getName() {
        return "blame";
    }

    @Override
    public final void execute(@NotNull List args) {
        BlameRequest request = BlameRequest.parse((String[]) args.toArray(new String[args.size()]));
        // A null request ends the command without opening any window.
        if (request == null) {
            return;
        }
        GuiToolkit.asyncExec(() -> {
            AnnotateView view = new AnnotateView(app.getSession().getAccelerators().getAccelerators(),  app, request.getEncoding());
            view.setVisible(true);

            String fileToOpen = request.getFileName();
            // Without a file name, the view stays open but shows no file.
            if (fileToOpen == null) {
                return;
            }
            view.openAtCommit(new File(fileToOpen).getAbsoluteFile(), request.getCommit(), request.getLineNumber());
        });
    }
}
