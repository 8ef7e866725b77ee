/*
 * Keeps the window entries of a menu up to date. The items the menu already has at construction
 * are kept. After them, rebuild adds one radio item per frame with a live shell and selects the
 * item for this menu's own frame. A disabled placeholder stands in when no frame is listed. The
 * menu registers itself with the WindowManager, and a dispose listener unregisters it.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import com.miratra.dock.gui.GuiUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ClassWithMultipleLoggers")
public class WindowMenu {

    static final Logger log = LoggerFactory.getLogger("q.frame.windowMenu");

    private final Menu menu;
    private final int baseItemCount;
    private final AbstractFrame frame;
    private final WindowManager windowManager;

    public WindowMenu(@NotNull final Menu menu, @NotNull final AbstractFrame frame) {
        this(menu, frame, frame.getWindowManager());
    }

    private WindowMenu(@NotNull final Menu menu, final AbstractFrame frame, @NotNull final WindowManager windowManager) {
        this.menu = menu;
        this.frame = frame;
        this.windowManager = windowManager;

        // Counted before the placeholder is added, so later rebuilds treat only the original items
        // as fixed.
        baseItemCount = menu.getItemCount();
        ensurePlaceholder();

        windowManager.addWindowMenu(this);
        menu.addListener(SWT.Dispose, new MenuRefreshListener(this, windowManager));
    }

    public final void rebuild() {
        GuiUtil.assertUiThread();

        log.debug("rebuilding window menu for " + frame);

        // Copied so changes to the manager's frame list during the rebuild do not affect the loop.
        final List frames = new ArrayList<>(windowManager.getFrames());
        // Removes everything after the fixed items, one item at a time from the same index,
        // including the placeholder.
        while (menu.getItemCount() > baseItemCount) {
            menu.getItem(baseItemCount).dispose();
        }

        for (final BaseWindow window : (List<BaseWindow>) frames) {
            // Closed windows can still be listed, so they are left out of the menu.
            if (window.getShell().isDisposed()) {
                continue;
            }
            addWindowItem(window);
        }
        ensurePlaceholder();
    }

    protected void addWindowItem(final BaseWindow frame) {
        addFrameItem(frame, false);
    }

    protected final void addFrameItem(final AbstractFrame frame, final boolean sub) {
        MenuPopulator.add(new WindowMenuItem(frame, frame == this.frame, sub), menu);
    }

    private void ensurePlaceholder() {
        // Worked case: with 3 fixed items and 3 items in total there are no window items, so the
        // placeholder is added as the 4th.
        if (menu.getItemCount() > baseItemCount) {
            return;
        }
        final MenuItem noneItem = new MenuItem(menu, SWT.NONE);
        noneItem.setText("< No Windows >");
        noneItem.setEnabled(false);
    }
}
