/*
 * Default card layout. It places every child in the full client area of the panel and makes only
 * the current card visible. Until setCurrentControl is first called, the first child becomes
 * current on the next layout.
 */
package bravarix;

import com.miratra.dock.gui.LayoutUtil;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

final class SingleCardLayout extends AbstractCardLayout {

    private final CardPanel panel;
    private Control currentCard;
    private boolean autoSelectFirst = true;

    public SingleCardLayout(final CardPanel panel) {
        this.panel = panel;
    }

    @Override
    public Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
        int maxWidth = 0;
        int maxHeight = 0;
        // Hints are ignored. Worked case: children of 100x50 and 80x70 give 100x70, so any card
        // fits.
        for (final Control child : composite.getChildren()) {
            final Point size = LayoutUtil.computeSize(child, flushCache);
            maxWidth = Math.max(maxWidth, size.x);
            maxHeight = Math.max(maxHeight, size.y);
        }
        return new Point(maxWidth, maxHeight);
    }

    @Override
    public void layout(final Composite composite, final boolean flushCache) {
        final Rectangle bounds = composite.getClientArea();
        for (final Control child : composite.getChildren()) {
            // Auto-selection only ever picks the first child, since currentCard is no longer null
            // after that.
            if (currentCard == null && autoSelectFirst) {
                currentCard = child;
            }
            // Hidden cards are still sized and placed, so a card that is shown later already has
            // its bounds.
            panel.layoutCard(child, bounds, LayoutUtil.computeSize(child, flushCache));

            if (child != currentCard) {
                child.setVisible(false);
            }
        }
        // Shown only after all the others are hidden.
        if (currentCard != null) {
            currentCard.setVisible(true);
        }
    }

    @Nullable
    @Override
    public Control getCurrentControl() {
        return currentCard;
    }

    @Override
    public void setCurrentControl(@Nullable final Control currentControl) {
        currentCard = currentControl;
        // Any explicit choice ends auto-selection, so setting null afterwards leaves every card
        // hidden.
        autoSelectFirst = false;
    }
}
