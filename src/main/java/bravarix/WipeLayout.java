/*
 * Card layout that slides the outgoing and incoming cards horizontally over 300 ms when the
 * current card changes. It wraps the layout the panel had when this one was built and hands it
 * sizing, the current card and normal layout. A WipeStrategy sets the direction and an optional
 * fixed offset. WipeStep drives the frames by calling slide and, at the end, finish. While both
 * cards are set, normal layout is suppressed so the delegate does not reposition or hide them
 * mid-slide.
 */
package bravarix;

import java.util.List;
import java.util.function.Consumer;

import com.miratra.dock.gui.GuiUtil;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

class WipeLayout extends AbstractCardLayout {
    private final CardPanel panel;
    private final WipeStrategy strategy;
    private final List listeners;
    private final AbstractCardLayout delegate;

    Control outgoingControl;
    Control incomingControl;

    public WipeLayout(CardPanel panel, WipeStrategy strategy, List listeners) {
        this.panel = panel;
        this.strategy = strategy;
        this.listeners = listeners;
        // Must run before the panel switches to this layout, or the delegate would be this layout
        // itself.
        this.delegate = panel.getCardLayout();
    }

    @Nullable
    @Override
    public Control getCurrentControl() {
        return this.delegate.getCurrentControl();
    }

    @Override
    public void setCurrentControl(@Nullable Control currentControl) {
        Control oldControl = this.getCurrentControl();
        if (currentControl == oldControl) {
            return;
        }

        // Asked before the delegate changes, and once per switch, since FixedWipeStrategy consumes
        // its pending value here.
        int direction = this.strategy.compare(oldControl, currentControl);
        // The delegate becomes current at once, so getCurrentControl returns the new card for the
        // whole animation.
        this.delegate.setCurrentControl(currentControl);
        if (direction == 0) {
            return;
        }

        final Integer offset = this.strategy.getOffset(oldControl, currentControl);

        outgoingControl = oldControl;
        incomingControl = currentControl;
        listeners.forEach((Consumer<WipeListener>) WipeListener::onStart);

        final int animationMillis = 300;

        long start = System.currentTimeMillis();
        long end = start + animationMillis;
        final WipeStep anim = new WipeStep(this, start, direction, offset, end);
        // The first frame is drawn right away, with the incoming card still entirely off-panel (or
        // showing only the offset), before the timer takes over.
        this.slide(0, direction, offset);
        GuiUtil.timerExec(0, anim);
    }

    final void slide(int progress, int dir, @Nullable Integer offset) {
        Point size = this.panel.getSize();
        // A positive direction moves the outgoing card left while the incoming card comes in from
        // the right; a negative one mirrors this.
        final int sign = -((int) Math.signum((float) dir));
        final int fixed = offset != null ? offset : 0;
        if (offset != null && outgoingControl != null) {
            // With an offset, the outgoing card is put above the incoming one in z-order.
            outgoingControl.moveAbove(incomingControl);
        }

        // Worked case: width 400, no offset and progress 50 give a distance of 200.
        int distance = progress * (size.x - fixed) / 100;
        if (this.outgoingControl != null) {
            Point location = this.outgoingControl.getLocation();
            this.outgoingControl.setLocation(sign * distance, location.y);
            this.outgoingControl.setVisible(true);
        }

        // Continuing the worked case: -400 + 200 = -200, so a forward wipe puts the incoming card
        // at x = 200 and the outgoing card at x = -200. At progress 100 the incoming card reaches
        // x = 0. A fixed offset f makes the incoming card start f px inside the panel.
        final int incomingX = -size.x + distance + fixed;
        final Point incomingLoc = this.incomingControl.getLocation();
        this.incomingControl.setLocation(sign * incomingX, incomingLoc.y);
        this.incomingControl.setVisible(true);
    }

    final void finish() {
        if (incomingControl != null && !incomingControl.isDisposed()) {
            // Setting the card again and requesting a layout lets the delegate snap the cards to
            // their final places and hide the outgoing one.
            this.delegate.setCurrentControl(incomingControl);
            this.panel.requestLayout();
        }
        // Clearing both fields lets layout reach the delegate again.
        this.incomingControl = null;
        this.outgoingControl = null;
        listeners.forEach((Consumer<WipeListener>) WipeListener::onEnd);
    }

    @Override
    public Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        return this.delegate.computeSize(composite, wHint, hHint, flushCache);
    }

    @Override
    public void layout(Composite composite, boolean flushCache) {
        // Skipped during a slide, because the delegate would undo the positions set by slide.
        if (this.outgoingControl != null && this.incomingControl != null) {
            return;
        }
        this.delegate.layout(composite, flushCache);
    }
}
