/*
 * Forwards a finished file diff to the blame model as origin data, keyed by the change's commit
 * and paired with the previous match it was requested for. It drops results once the updater is
 * inactive, and it counts as disposed when the updater's component is.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class FileDiffListener implements DiffResultConsumer {
    final Mapping previousMatch;
    final OriginDiffUpdater updater;

    FileDiffListener(OriginDiffUpdater updater, Mapping previousMatch) {
        this.updater = updater;
        this.previousMatch = previousMatch;
    }

    @Override
    public void onResult(@NotNull ChangeSet change, @NotNull CompareFile file) {
        if (!updater.isActive()) {
            return;
        }


        final CommitId fileId = change.getCommitId();
        updater.model.setOriginData(fileId, file, change, previousMatch);
    }

    @Override
    public boolean isDisposed() {
        return this.updater.component.isDisposed();
    }
}
