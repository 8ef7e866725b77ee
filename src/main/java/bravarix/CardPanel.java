/*
 * Composite that shows one child card at a time through a swappable AbstractCardLayout. It starts
 * with a SingleCardLayout, which WipeAnimation can replace with an animating one through
 * setCardLayout. showCard switches the card, re-lays out the panel and notifies one optional
 * listener. The fill and center flags given at construction decide how layoutCard places each
 * child inside the client area.
 */
package bravarix;

import com.miratra.dock.gui.LayoutUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("OverridableMethodCallInConstructor")
public final class CardPanel extends Composite {

    private final boolean horizontalFill;
    private final boolean verticalFill;
    private final boolean horizontalCenter;
    private final boolean verticalCenter;
    private AbstractCardLayout cardLayout;
    private CardListener cardListener;

    public CardPanel(@NotNull final Composite parent) {
        // The default panel stretches and centers its cards on both axes.
        this(true, true, true, true, parent);
    }

    public CardPanel(final boolean horizontalFill, final boolean verticalFill, final boolean horizontalCenter, final boolean verticalCenter, @NotNull final Composite parent) {
        super(parent, SWT.NONE);

        this.horizontalFill = horizontalFill;
        this.verticalFill = verticalFill;
        this.horizontalCenter = horizontalCenter;
        this.verticalCenter = verticalCenter;

        // Installed here so a card layout exists before any showCard or getCurrentCard call, which
        // both dereference it.
        setCardLayout(new SingleCardLayout(this));
    }

    public AbstractCardLayout getCardLayout() {
        return cardLayout;
    }

    /**
     * Stores the layout and also hands it to SWT, so later layout passes run through the new
     * layout.
     */
    void setCardLayout(final AbstractCardLayout layout) {
        this.cardLayout = layout;
        setLayout(cardLayout);
    }

    @Nullable
    public Control getCurrentCard() {
        return cardLayout.getCurrentControl();
    }

    public void setCardListener(final CardListener cardListener) {
        this.cardListener = cardListener;
    }

    public void showCard(@Nullable final Control control) {
        if (control != null) {
            // Cards must be direct children, because the layouts only place and show the panel's
            // own children.
            Assertions.assertTrue(control.getParent() == this);
        }
        final Control currentCard = getCurrentCard();
        // The layout is updated even when the card is unchanged. Layout and listener only run on a
        // real change, so repeated calls with the same card are cheap.
        cardLayout.setCurrentControl(control);
        if (currentCard == control) {
            return;
        }
        layout();
        if (cardListener != null) {
            cardListener.cardShown(control);
        }
    }

    final void layoutCard(final Control control, final Rectangle bounds, final Point size) {
        // Passes the card's preferred size together with the available bounds, so LayoutUtil can
        // apply the fill and center flags per axis.
        LayoutUtil.setBounds(control, size.x, size.y, bounds.x, bounds.y, bounds.width, bounds.height, horizontalFill, verticalFill, horizontalCenter, verticalCenter);
    }

    @Override
    public Layout getLayout() {
        return getCardLayout();
    }
}
