/*
 * Blame table bound to a BlameFileView. It takes its colors from the owner's color scheme and
 * reads each row's BlameInfo from a LineEntry, so every row must be a LineEntry or the cast fails.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class BlameTableView extends BlameTable {
    @NotNull
    final BlameFileView owner;

    BlameTableView(BlameFileView owner, Composite parent, LineTable lineTable) {
        super(parent, lineTable);
        this.owner = owner;
    }

    @Override
    protected ColorScheme getColors() {
        return owner.colorScheme;
    }

    @Override
    protected BlameInfo rowOf(Object row) {
        return ((LineEntry) row).getInfo();
    }
}
