/*
 * Listener for a menu's dispose event that unregisters its WindowMenu from the WindowManager, so
 * the manager no longer holds that disposed menu.
 */
package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuRefreshListener implements Listener {
    final WindowManager windowManager;
    final WindowMenu windowMenu;

    MenuRefreshListener(WindowMenu windowMenu, WindowManager windowManager) {
        this.windowMenu = windowMenu;
        this.windowManager = windowManager;
    }

    @Override
    public void handleEvent(final Event event) {
        windowManager.removeWindowMenu(this.windowMenu);
    }
}
