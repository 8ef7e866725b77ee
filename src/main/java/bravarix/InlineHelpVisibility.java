/*
 * Model that keeps the visibility of one inline help as a boolean setting, which defaults to
 * shown. It reaches its InlineHelp through a one-element array that InlineHelp.create fills after
 * construction. setTarget registers the change listener with the shared notifier, so resetAll
 * reaches it.
 */
package bravarix;

import com.miratra.dock.gui.ChangeListener;
import com.miratra.dock.gui.ChangeNotifier;

final class InlineHelpVisibility implements InlineHelpModel {
    final SettingsStore settings;
    final String key;
    final InlineHelp[] helpArray;
    final ChangeNotifier changeNotifier;

    InlineHelpVisibility(SettingsStore settings, String key, InlineHelp[] helpArray, ChangeNotifier changeNotifier) {
        this.settings = settings;
        this.key = key;
        this.helpArray = helpArray;
        this.changeNotifier = changeNotifier;
    }

    @Override
    public boolean isVisible() {
        return settings.getBoolean(key, true);
    }

    @Override
    public void setVisible(final boolean visible) {
        settings.setBoolean(key, visible);
        // The write is followed by a relayout, so the change shows at once; this needs
        // helpArray[0] to be set.
        helpArray[0].relayout();
    }

    @Override
    public void setTarget(ChangeListener target) {
        changeNotifier.setListener(target);
    }
}
