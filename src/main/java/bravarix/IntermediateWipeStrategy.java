/*
 * Wipe strategy that takes the direction from the order of the panel's children. Cards flagged by
 * WipeAnimation.markIntermediate are treated by WipeAnimation.intermediateMode. Its result is only
 * a sign: 0 means no animation.
 */
package bravarix;

import org.eclipse.swt.widgets.Control;

final class IntermediateWipeStrategy implements WipeStrategy {
    final CardPanel panel;

    IntermediateWipeStrategy(CardPanel panel) {
        this.panel = panel;
    }

    @Override
    public int compare(final Control outgoingControl, final Control incomingControl) {
        int outgoingIndex = -1;
        int incomingIndex = -1;

        boolean outgoingIntermediate = false;
        boolean incomingIntermediate = false;

        final Control[] children = this.panel.getChildren();
        for (int i = 0; i < children.length; ++i) {
            final Control child = children[i];
            // Only a Boolean.TRUE under this data key counts, which is what markIntermediate
            // stores.
            final boolean intermediate = Boolean.TRUE.equals(child.getData("intermediate"));
            if (child == outgoingControl) {
                outgoingIndex = i;
                if (intermediate) {
                    outgoingIntermediate = true;
                }
            }
            if (child == incomingControl) {
                incomingIndex = i;
                if (intermediate) {
                    incomingIntermediate = true;
                }
            }
        }

        // A switch from or to no card, or to a control that is not a child, is not animated.
        if (incomingControl == null || outgoingControl == null || outgoingIndex < 0 || incomingIndex < 0) {
            return 0;
        }

        if (outgoingIndex == incomingIndex) {
            return 0;
        }

        if (!outgoingIntermediate && !incomingIntermediate) {
            // Worked case: outgoing at index 1 and incoming at index 3 give 2, a forward wipe;
            // going back from 3 to 1 gives -2.
            return incomingIndex - outgoingIndex;
        }

        // mode 0: no wipe; mode 2: always wipe forward; otherwise wipe only when leaving an intermediate card
        if (outgoingIntermediate == incomingIntermediate || WipeAnimation.intermediateMode == 0) {
            return 0;
        }

        if (WipeAnimation.intermediateMode == 2) {
            return 1;
        }

        // Here exactly one side is intermediate: entering an intermediate card is not animated,
        // and leaving one wipes forward.
        return incomingIntermediate ? 0 : 1;
    }

    @Override
    public Integer getOffset(final Control outgoingControl, final Control incomingControl) {
        // No offset, so WipeLayout slides across the full panel width.
        return null;
    }
}
