/*
 * Decides, for each card switch, the wipe direction and an optional fixed pixel offset. A
 * direction of 0 means no animation; a null offset means none.
 */
package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

public interface WipeStrategy {

    public int compare(final Control outgoing, final Control incoming);

    @Nullable
    public Integer getOffset(final Control outgoing, final Control incoming);
}
