/*
 * Passes progress and completion callbacks from a modifications calculation to the blame model
 * owned by the OriginUpdater, asserting each time that it runs on the UI thread. On completion it
 * stores the candidates for the position, revision and selection captured when the listener was
 * built. A matcher is passed on only when the calculation is an OriginCalculator.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CalculationListener implements ModificationsListener {
    final ModificationCalculator calculation;
    final BlamePosition position;
    final FileRevision file;
    final BlameSettings selection;
    final OriginUpdater updater;

    CalculationListener(OriginUpdater updater,
                        ModificationCalculator calculation,
                        BlamePosition position,
                        FileRevision file,
                        BlameSettings selection) {
        this.updater = updater;
        this.calculation = calculation;
        this.position = position;
        this.file = file;
        this.selection = selection;
    }

    @Override
    public void onProgress(int value) {
        com.miratra.dock.gui.UiThread.assertUiThread();
        this.updater.model.setOriginProgress(value);
    }

    @Override
    public void onComplete(@NotNull List changes,
                            @NotNull List matches) {
        com.miratra.dock.gui.UiThread.assertUiThread();
        // The lambda that OriginUpdater builds for creation matches is not an OriginCalculator, so
        // its results reach the model with a null matcher.
        MatchCalculator matcher =
                calculation instanceof OriginCalculator
                        ? ((OriginCalculator)calculation).getMatcher()
                        : null;
        updater.model.setOriginCandidates(position, file, matches, changes, matcher, selection);
    }
};
