/*
 * Renders the File column of the commit files table. Each row is a ChangeSet, drawn as its path
 * with the parent directory in gray and the file name in default style, plus an icon picked by
 * change type. The untyped overrides getIcon, render and compareValues cast the row data to
 * ChangeSet and forward to the typed methods, so every row handed to this renderer must be a
 * ChangeSet. Rows sort by the tree order of their paths.
 */
package bravarix;

import org.eclipse.swt.SWT;

import com.miratra.dock.gui.Cell;
import com.miratra.dock.gui.StyledTextBuilder;
import com.miratra.dock.gui.TextStyle;

public class FileRenderer extends ColumnRenderer {
    public FileRenderer() {
        super("File");
    }

    protected void renderChange(ChangeSet change, StyledTextBuilder sink) {
        if (change == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (sink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            renderPath(change.getPath(), sink);
        }
    }

    public Cell iconFor(ChangeSet change) {
        if (change == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            ChangeType changeType = change.getChangeType();
            if (changeType == ChangeType.ADDITION) {
                // Each of the four accepted change types maps to its own Perspective constant's
                // view.
                return Perspective.FIRST.getView();
            } else if (changeType == ChangeType.REMOVAL) {
                return Perspective.THIRD.getView();
            } else if (changeType == ChangeType.RENAME) {
                return Perspective.FOURTH.getView();
            } else {
                // Any change type other than the four handled here fails this assertion before a
                // view is returned.
                Assertions.isTrue(changeType == ChangeType.MODIFICATION);
                return Perspective.SECOND.getView();
            }
        }
    }

    public int compare(ChangeSet change1, ChangeSet change2, boolean startAtGreatest) {
        if (change1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (change2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            // The tree-order comparison of the two paths is combined with the startAtGreatest flag
            // by ByteArrays.applyOrder to give the final ordering.
            return ByteArrays.applyOrder(PathComparator.TREE_ORDER.comparePaths(change1.getPath(), change2.getPath()), startAtGreatest);
        }
    }

    @Override
    public Cell getIcon(Object data) {
        if (data == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return this.iconFor((ChangeSet)data);
        }
    }

    @Override
    protected void render(Object data, StyledTextBuilder sink) {
        if (data == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (sink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            this.renderChange((ChangeSet)data, sink);
        }
    }

    @Override
    public int compareValues(Object o1, Object o2, boolean startAtGreatest) {
        if (o1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (o2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return this.compare((ChangeSet)o1, (ChangeSet)o2, startAtGreatest);
        }
    }

    /**
     * Static, so it needs no renderer instance; it is also called from renderChange for every row.
     */
    public static void renderPath(RepoPath path, StyledTextBuilder sink) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (sink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            RepoPath dir = path.getParent();
            // Skips the prefix when there is no parent or the parent is the root, so a top-level
            // file shows just its name. For a nested path, the parent's relative form gets a
            // trailing slash: parent src/main and name Foo.java render as gray src/main/ followed
            // by Foo.java.
            if (dir != null && !dir.isRoot()) {
                sink.append(dir.getRelative() + '/', new TextStyle(SWT.COLOR_GRAY));
            }

            sink.append(path.getName());
        }
    }
}
