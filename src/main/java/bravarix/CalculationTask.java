/*
 * Runs a ModificationsTask on the updater's executor, then clears the updater's pending position
 * and selection.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class CalculationTask implements BackgroundTask {
    final ModificationsTask task;
    final OriginUpdater updater;

    CalculationTask(OriginUpdater updater,
                    ModificationsTask task) {
        this.updater = updater;
        this.task = task;
    }

    @Override
    public String getName() {
        return task.getName();
    }

    @Override
    public void run(@NotNull final BlameOutput output) {
        // Clearing in finally means a failed or cancelled run no longer blocks a new request for
        // the same position.
        try {
            task.run(output);
        } finally {
            updater.pendingPosition = null;
            updater.pendingSelection = null;
        }
    }

}
