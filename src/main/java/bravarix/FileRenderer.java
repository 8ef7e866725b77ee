package bravarix;

import com.miratra.dock.gui.Cell;
import com.miratra.dock.gui.StyledTextBuilder;
import com.miratra.dock.gui.TextStyle;

public class FileRenderer extends ColumnRenderer {
    public FileRenderer() {
        super("File");
    }

    protected void renderChange(ChangeSet y, StyledTextBuilder sink) {
        if (y == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (sink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            renderPath(y.getPath(), sink);
        }
    }

    public Cell iconFor(ChangeSet y) {
        if (y == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            ChangeType changeType = y.getChangeType();
            if (changeType == ChangeType.ADDITION) {
                return Perspective.FIRST.getView();
            } else if (changeType == ChangeType.REMOVAL) {
                return Perspective.THIRD.getView();
            } else if (changeType == ChangeType.RENAME) {
                return Perspective.FOURTH.getView();
            } else {
                Assertions.isTrue(changeType == ChangeType.MODIFICATION);
                return Perspective.SECOND.getView();
            }
        }
    }

    public int compare(ChangeSet y1, ChangeSet y2, boolean startAtGreatest) {
        if (y1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (y2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            return ByteArrays.applyOrder(PathComparator.TREE_ORDER.comparePaths(y1.getPath(), y2.getPath()), startAtGreatest);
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

    public static void renderPath(RepoPath path, StyledTextBuilder b) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            RepoPath dir = path.getParent();
            if (dir != null && !dir.isRoot()) {
                b.append(dir.getRelative() + '/', new TextStyle(15));
            }

            b.append(path.getName());
        }
    }
}
