package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class MenuItemAdapter extends MenuItemBase {

    final Application workbench;
    final ErrorHandler context;
    final Action action;
    final BravaRixCommand shell;

    MenuItemAdapter(final BravaRixCommand shell,
                    final Application workbench,
                    final ErrorHandler item,
                    final Action action) {

        this.shell = shell;
        this.workbench = workbench;
        this.context = item;
        this.action = action;
    }

    @Override
    protected void onSelect() {
        workbench
            .getNotifier()
            .report(context);
    }

    @Override
    protected void onRun() {
        action
            .run();
    }

    @Override
    protected void populate(final Menu menu, int index) {
        new MenuItem(menu, SWT.SEPARATOR, index++);

        final Action newWindow = new NewWindowAction(workbench);
        MenuPopulator
            .add(newWindow, menu, index++);

        final Action openExternally = ActionFactory
                .createOpenSettingsDirectoryAction(workbench
                    .getAppPaths(), context);
        MenuPopulator
            .add(openExternally, menu, index++);
    }
}
