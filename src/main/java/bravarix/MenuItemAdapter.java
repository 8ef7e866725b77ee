/*
 * Ties a menu entry to an Action: onRun runs the action, onSelect has the application's notifier
 * report through the error handler, and populate inserts extra entries.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class MenuItemAdapter extends MenuItemBase {

    final Application application;
    final ErrorHandler errorHandler;
    final Action action;
    final BravaRixCommand command;

    MenuItemAdapter(final BravaRixCommand command,
                    final Application application,
                    final ErrorHandler errorHandler,
                    final Action action) {

        this.command = command;
        this.application = application;
        this.errorHandler = errorHandler;
        this.action = action;
    }

    @Override
    protected void onSelect() {
        application
            .getNotifier()
            .report(errorHandler);
    }

    @Override
    protected void onRun() {
        action
            .run();
    }

    @Override
    protected void populate(final Menu menu, int index) {
        // index advances after each insert; for index 5 the separator goes to 5, the new-window
        // item to 6 and the settings-directory item to 7.
        new MenuItem(menu, SWT.SEPARATOR, index++);

        final Action newWindow = new NewWindowAction(application);
        MenuPopulator
            .add(newWindow, menu, index++);

        // Built from the application's paths and the same errorHandler this adapter holds.
        final Action openExternally = ActionFactory
                .createOpenSettingsDirectoryAction(application
                    .getAppPaths(), errorHandler);
        MenuPopulator
            .add(openExternally, menu, index++);
    }
}
