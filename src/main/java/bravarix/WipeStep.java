/*
 * One animation tick for a WipeLayout, rescheduled every 3 ms until the slide is done. Its offset
 * field holds the slide direction and targetOffset holds the fixed pixel offset, both passed on to
 * slide. Progress is elapsed milliseconds divided by 3, kept within 0 to 99, so 300 ms covers the
 * whole slide.
 */
package bravarix;

import com.miratra.dock.gui.GuiUtil;

class WipeStep implements Runnable {
    final long startTime;
    final int offset;
    final Integer targetOffset;
    final long deadline;
    final WipeLayout wipe;

    WipeStep(WipeLayout wipe, long startTime, int offset, Integer targetOffset, long deadline) {
        this.wipe = wipe;
        this.startTime = startTime;
        this.offset = offset;
        this.targetOffset = targetOffset;
        this.deadline = deadline;
    }

    @Override
    public void run() {
        // If either card is gone or was cleared, the layout is finished at once and no further
        // tick is scheduled.
        if (this.wipe.incomingControl == null || this.wipe.outgoingControl == null || this.wipe.incomingControl.isDisposed() || this.wipe.outgoingControl.isDisposed()) {
            this.wipe.finish();
            return;
        }

        long now = System.currentTimeMillis();
        // Worked case: 150 ms after the start, the progress is 150 / 3 = 50.
        int progress = KeyRanges.clamp(0, (int) ((now - this.startTime) / 3L), 99);
        this.wipe.slide(progress, this.offset, this.targetOffset);
        // The slide ends once 297 ms have passed (progress 99) or the deadline is reached, and
        // finish then settles the final layout.
        if (now >= this.deadline || progress + 1 >= 100) {
            this.wipe.finish();
            return;
        }

        GuiUtil.timerExec(3, this);
    }
}
