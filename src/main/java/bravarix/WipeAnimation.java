/*
 * Installs a sliding card layout on a CardPanel and collects listeners for the start and end of
 * each slide. The layout wraps the panel's current layout and uses either the index-based
 * IntermediateWipeStrategy or a FixedWipeStrategy supplied by the caller.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class WipeAnimation {
    // how a switch between an intermediate and a regular card is animated (0..2, see IntermediateWipeStrategy)
    static final int intermediateMode = Settings.getInt("wipeAnimation.wipeIntermediate", 0, 2, 1);

    public static WipeAnimation create(final CardPanel panel) {
        WipeAnimation animation = new WipeAnimation();
        // The panel's layout is replaced, and the new layout keeps the old one as its delegate.
        panel.setCardLayout(new WipeLayout(panel, new IntermediateWipeStrategy(panel), animation.listeners));
        return animation;
    }

    public static WipeAnimation createWith(final CardPanel panel, final FixedWipeStrategy strategy) {
        WipeAnimation animation = new WipeAnimation();
        panel.setCardLayout(new WipeLayout(panel, strategy, animation.listeners));
        return animation;
    }

    public static void markIntermediate(@NotNull final Control control) {
        // This flag is what IntermediateWipeStrategy reads to spot intermediate cards.
        control.setData("intermediate", Boolean.TRUE);
    }

    /**
     * Shared with the layout, so listeners added after create still get every later start and end.
     */
    private final List listeners = new ArrayList();

    private WipeAnimation() {
    }

    public void addListener(final WipeListener listener) {
        listeners.add(listener);
    }
}
