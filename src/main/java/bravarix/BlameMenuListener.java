/*
 * Builds a line's context menu on demand. When the menu opens, it finds the table row under the
 * mouse cursor; if that row holds a LineEntry, it passes the entry as a one-element list to the
 * MenuFiller to populate the menu. When the menu closes, its items are disposed later on the
 * display thread.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import com.miratra.dock.gui.PopupMenuBuilder;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

class BlameMenuListener implements MenuListener {
    @NotNull
    final Menu menu;
    @NotNull
    final MenuFiller filler;
    @NotNull
    final BlameFileView view;

    BlameMenuListener(BlameFileView view, Menu menu, MenuFiller filler) {
        this.view = view;
        this.menu = menu;
        this.filler = filler;
    }

    @Override
    public void menuHidden(MenuEvent e) {
        final Display display = view.table.getDisplay();
        // Captured in a local so the deferred task disposes the items of exactly this menu.
        final Menu currentMenu = menu;
        // items are removed later so a selected item can still run its action
        display.asyncExec(() -> {
            // The menu may already be disposed by the time the deferred task runs.
            if (currentMenu.isDisposed())
                return;
            for (MenuItem item : currentMenu.getItems())
                item.dispose();
        });
    }

    @Override
    public void menuShown(MenuEvent e) {
        final Display display = view.table.getDisplay();
        // Converts the cursor from display coordinates to table coordinates, so the row lookup
        // uses a table-relative y.
        final Point p = display.map(null, view.table, display.getCursorLocation());

        final LineTable lineTable = view.getLineTable();
        final Integer row = lineTable.rowAt(p.y, true);
        // No items are added when the cursor is not over a row or the row has no entry.
        if (row == null)
            return;

        final LineEntry data = (LineEntry) lineTable.getItem(row);
        if (data == null)
            return;

        final List<LineEntry> items = new ArrayList<>(1);
        items.add(data);
        final PopupMenuBuilder popup = new PopupMenuBuilder(false, menu);
        filler.fillMenu(popup, items);
        popup.finish();
    }
}
