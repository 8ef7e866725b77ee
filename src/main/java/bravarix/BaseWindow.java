/*
 * Base for windows tracked by a WindowManager. createContents builds the content control, runs the
 * onShellCreated hook, builds a shell control and then lays them out together. Opening and closing
 * are reported to the manager. Activation depends on this window being the only frame the manager
 * lists while the manager is active. When the platform limits shell width, the shell width is
 * capped relative to the content's preferred width.
 */
package bravarix;

import java.util.Collection;

import com.miratra.dock.gui.LayoutUtil;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("hiding")
public abstract class BaseWindow extends AbstractFrame {

    private Point minimumSize;
    private Control contentControl;

    @NotNull
    protected abstract Control createControl(@NotNull final Composite parent);

    @NotNull
    protected abstract Control createShellControl(@NotNull final Shell shell);

    protected BaseWindow(@NotNull final WindowManager windowManager, @NotNull final String title) {
        super(windowManager, title);
    }

    @Override
    protected void createContents(@NotNull final Shell shell) {
        // Taken before any content exists, so it holds the superclass's size of the empty shell;
        // null turns the cap in computeShellSize off.
        minimumSize = Platform.limitShellWidth() ? super.computeShellSize() : null;
        contentControl = createControl(shell);
        onShellCreated(shell);
        final Control shellControl = createShellControl(shell);
        // The content is created first and the hook runs before the shell control is built, so
        // subclasses can see the content while building the shell control.
        layoutContents(shell, contentControl, shellControl);
    }

    @Override
    protected final void updateActivation() {
        // Even with the manager active, a window that shares the frame list with others is
        // deactivated.
        setActive(isSingleSelected() && getWindowManager().isActive());
    }

    protected void setActive(final boolean active) {
        if (active) {
            getWindowManager().bringAllToFront();
        } else {
            deactivate();
        }
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        getWindowManager().windowOpened(this);
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        getWindowManager().windowClosed(this);
    }

    @Override
    protected Point computeShellSize() {
        final Point size = super.computeShellSize();
        // Worked case: minimumSize.x 200, content prefers 300 and the superclass returns 600 wide,
        // so the width becomes min(600, 500) = 500.
        if (minimumSize != null) {
            final Point minSize = LayoutUtil.getPreferredSize(contentControl);
            size.x = Math.min(size.x, minimumSize.x + minSize.x);
        }
        return size;
    }

    protected final boolean isSingleSelected() {
        // True only for a list of exactly one entry that is this same instance.
        final Collection selected = getWindowManager().getFrames();
        return selected.size() == 1 && selected.iterator().next() == this;
    }

    @NotNull
    protected FrameOptions getDefaultSettings() {
        return FrameOptions.DEFAULT;
    }

    protected void onShellCreated(final Shell shell) {
    }
}
