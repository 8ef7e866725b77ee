/*
 * Wipe strategy that animates only the next switch after setOffsets. compare returns the pending
 * direction once, and every switch uses the fixed offset.
 */
package bravarix;

import org.eclipse.swt.widgets.Control;

public class FixedWipeStrategy implements WipeStrategy {
    private int pendingOffset = 0;
    private int fixedOffset;

    @Override
    public int compare(Control outgoing, Control incoming) {
        int offset = this.pendingOffset;
        // Resetting here means later switches return 0 and are not animated until setOffsets is
        // called again.
        this.pendingOffset = 0;
        return offset;
    }

    @Override
    public Integer getOffset(Control outgoing, Control incoming) {
        return this.fixedOffset;
    }

    public void setOffsets(int pendingOffset, int fixedOffset) {
        this.pendingOffset = pendingOffset;
        this.fixedOffset = fixedOffset;
    }
}
