/*
 * Works out which two file revisions the origin diff should compare, from the blame model's origin
 * or origin candidate. It starts a diff task only when the revisions shown would change. refresh
 * must run on the UI thread and does nothing once the component is disposed. The last selection
 * state it handled is remembered, so a repeated call with the same position, change, mapping and
 * selection returns early. Otherwise the work goes to a DiffTask through the scheduler's update,
 * reporting back through FileDiffListener, or straight to the model when the contents already
 * match.
 */
package bravarix;

import java.util.List;
import java.util.Objects;

/**
 * Keeps the diff viewer in sync with the current selection.
 */
public class OriginDiffUpdater extends UpdateScheduler {
    private final ErrorHandler errorHandler;
    private final RepositoryFactory repositories;
    final com.miratra.dock.gui.Disposable component;
    final BlameModel model;
    private BlameSettings lastRefreshedSelection;

    public OriginDiffUpdater(BlameModel model,
                        RepositoryFactory repositories,
                        MailSource mailSource,
                        com.miratra.dock.gui.Disposable component,
                        ErrorHandler errorHandler) {
        super(mailSource);
        this.model = model;
        this.repositories = repositories;
        this.component = component;
        this.errorHandler = errorHandler;
    }

    public void refresh() {
        if (!isActive()) {
            return;
        }

        FileRevision revision1 = null;
        FileRevision revision2 = null;
        List ranges = null;
        final Mapping lastMapping;
        final ChangeSet change;

        // For a candidate, the revisions come from the origin's mapping. Similarity and in-place
        // mappings compare the mapping target with the change's source, with no source for a
        // removal, and use the change's ranges. Other kinds compare the target with itself and
        // have no ranges.
        if (model.getCandidateStatus() == ResultKind.candidate) {
            final ChangeLink origin = model.getOrigin();
            lastMapping = origin != null ? origin.getMapping() : null;
            change = origin != null ? origin.getChange() : null;
            if (lastMapping != null) {
                revision1 = lastMapping.getTo().toFileVersion();
                final MappingKind kind = lastMapping.getKind();
                if (kind == MappingKind.SIMILARITY || kind == MappingKind.IN_PLACE) {
                    revision2 = change.getChangeType() != ChangeType.REMOVAL ? change.getSource() : null;
                    ranges = change.getRanges();
                } else {
                    revision2 = revision1;
                }
            }
        } else {
            lastMapping = null;
            // Otherwise there is no mapping, and the origin candidate file is diffed from its base
            // source to its source.
            change = model.getOriginCandidateFile();
            if (change != null) {
                revision1 = change.getBaseSource();
                revision2 = change.getChangeType() != ChangeType.REMOVAL ? change.getSource() : null;
                ranges = change.getRanges();
            }
        }

        final ChangeSet lastChange = model.getOriginFile();
        final OriginView lastView = model.getOriginView();
        final Mapping lastViewMapping = lastView != null ? lastView.getMapping() : null;
        final BlameSettings selection = model.createState();
        final BlamePosition matchPosition = model.getMatchPosition();
        final BlamePosition lastPosition = model.getPosition();

        // All four must match what the model shows and what was last handled; any difference leads
        // to the work below.
        if (Objects.equals(lastPosition, matchPosition) && Objects.equals(change, lastChange) &&
                Objects.equals(lastMapping, lastViewMapping) &&
                Objects.equals(selection, lastRefreshedSelection)) {
            return; // nothing to do
        }

        // Recorded before the work below, so a later refresh with the same state is skipped even
        // while the task is still running.
        lastRefreshedSelection = selection;

        // Needs a complete match position and at least one revision; otherwise the model's origin
        // data is cleared.
        if (matchPosition.isComplete() && (revision1 != null || revision2 != null)) {
            final FileLocation path = Assertions.notNull(matchPosition.getPath());
            final CommitSource lastRight = model.getOriginContents() != null ? model.getOriginContents().getRight() : null;
            // A new DiffTask starts only if the origin view's source id or the right contents' id
            // differs from the wanted revisions. When both already match, the match is only
            // updated with the new mapping and ranges.
            if (!Objects.equals(lastView != null ? lastView.getSource().getId() : null, revision1)
                    || !Objects.equals(lastRight != null ? lastRight.getId() : null, revision2)) {
                update(change, revision1, revision2, selection, new DiffTask(change, revision1, revision2, ranges, path, model.getCharset(), repositories, new FileDiffListener(this, lastMapping), this.errorHandler));
            } else {
                model.updateMatch(lastMapping, ranges);
            }
        } else {
            model.setOriginData(null, null, null, null);
        }
    }

    final boolean isActive() {
        // refresh calls this first, so the UI thread check covers it too.
        com.miratra.dock.gui.UiThread.assertUiThread();
        return !component.isDisposed();
    }



}
