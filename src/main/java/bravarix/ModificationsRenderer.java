/*
 * Renders the Modifications column: each ChangeSet becomes its modified, added and removed line
 * counts as colored tokens, such as ~2 +5 -1. The colors come from the DiffColors model and are
 * adjusted by lighten. The untyped render and compareValues overrides cast to ChangeSet and
 * delegate to the typed methods. Rows sort by path in tree order, the same as the File column, not
 * by the counts.
 */
package bravarix;

import com.miratra.dock.gui.RgbColor;
import com.miratra.dock.gui.StyledTextBuilder;
import com.miratra.dock.gui.TextStyle;

public class ModificationsRenderer extends ColumnRenderer {
    public ModificationsRenderer(DiffColors model) {
        super("Modifications");
        this.model = model;
    }

    protected void renderChanges(ChangeSet changeSet, StyledTextBuilder sink) {
        if (changeSet == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (sink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            int modified = changeSet.getModifiedCount();
            // Zero counts are omitted, so a change set whose counts are all zero renders as empty
            // text.
            if (modified > 0) {
                sink.append("~" + modified, new TextStyle(lighten(this.model.getModifiedColor())));
            }

            int added = changeSet.getAddedCount();
            if (added > 0) {
                // A separator space is added only when an earlier token was written, so the output
                // never starts with a space.
                if (sink.length() > 0) {
                    sink.append(" ");
                }

                sink.append("+" + added, new TextStyle(lighten(this.model.getAddedColor())));
            }

            int removed = changeSet.getRemovedCount();
            if (removed > 0) {
                if (sink.length() > 0) {
                    sink.append(" ");
                }

                sink.append("-" + removed, new TextStyle(lighten(this.model.getRemovedColor())));
            }

        }
    }

    public int compare(ChangeSet first, ChangeSet second, boolean startAtGreatest) {
        if (first == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (second == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            // Sorting ignores the counts shown in this column and uses the same path order as
            // FileRenderer.
            return ByteArrays.applyOrder(PathComparator.TREE_ORDER.comparePaths(first.getPath(), second.getPath()), startAtGreatest);
        }
    }

    private static RgbColor lighten(RgbColor color) {
        int rgb = color.getRgb();
        // Splits a 0xRRGGBB value into channels. Red is shifted without a mask, so the value must
        // fit in 24 bits.
        int r = rgb >> 16;
        int g = rgb >> 8 & 255;
        int b = rgb & 255;
        // Each channel moves away from 255 by six times its distance, clamped at zero. A channel
        // of 240 becomes 255 - 15*6 = 165; 200 gives 255 - 330 = -75, clamped to 0.
        r = 255 - (255 - r) * 6;
        if (r < 0) {
            r = 0;
        }

        g = 255 - (255 - g) * 6;
        if (g < 0) {
            g = 0;
        }

        b = 255 - (255 - b) * 6;
        if (b < 0) {
            b = 0;
        }

        return new RgbColor(r, g, b);
    }

    @Override
    protected void render(Object data, StyledTextBuilder sink) {
        if (data == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (sink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            this.renderChanges((ChangeSet)data, sink);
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

    private final DiffColors model;
}
