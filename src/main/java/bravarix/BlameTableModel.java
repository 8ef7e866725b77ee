/*
 * Adapts OriginLine rows to the MarkerColumn base. Each overridden Object-typed hook casts the row
 * to OriginLine and maps it to a HighlightType or a boolean flag. A row carries three
 * similarity/change pairs: rowColor classifies the first, changeColor the second and removedColor
 * the third. The highlightChanges flag is on by default. In those hooks it drops change kinds, and
 * in isMovedUp/isMovedDown it gates the match start and end flags. The static classifyRow, used by
 * BlameColorProvider, ignores the flag.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class BlameTableModel extends MarkerColumn {

    /**
     * Uses the first pair in which either value is non-null. A row whose first pair is empty and
     * whose second holds only a change is classified by that change, even if the third pair has a
     * similarity. If all pairs are empty, classifyKind returns null.
     */
    static HighlightType classifyRow(OriginLine line) {
        LineSimilarity primarySimilarity = line.getFirstSimilarity();
        LineChange primaryChange = line.getFirstChange();
        if (primarySimilarity != null || primaryChange != null) {
            return classifyKind(primarySimilarity, primaryChange);
        }
        LineSimilarity secondarySimilarity = line.getSecondSimilarity();
        LineChange secondaryChange = line.getSecondChange();
        if (secondarySimilarity != null || secondaryChange != null) {
            return classifyKind(secondarySimilarity, secondaryChange);
        }
        LineSimilarity tertiarySimilarity = line.getThirdSimilarity();
        LineChange tertiaryChange = line.getThirdChange();
        return classifyKind(tertiarySimilarity, tertiaryChange);
    }

    /**
     * Similarity outranks change, so a pair that is both inPlace and modified gives MatchInPlace.
     * Null comes back when neither value is one of the six tested constants, including when both
     * are null.
     */
    static HighlightType classifyKind(LineSimilarity similarity, LineChange change) {
        if (similarity == LineSimilarity.similarity) {
            return HighlightType.MatchSimilarity;
        } else if (similarity == LineSimilarity.inPlace) {
            return HighlightType.MatchInPlace;
        } else if (similarity == LineSimilarity.creation) {
            return HighlightType.MatchCreation;
        } else if (change == LineChange.modified) {
            return HighlightType.ChangeModified;
        } else if (change == LineChange.added) {
            return HighlightType.ChangeAdded;
        } else if (change == LineChange.removed) {
            return HighlightType.ChangeRemoved;
        } else {
            return null;
        }
    }

    private boolean highlightChanges = true;

    public BlameTableModel(Composite control, ColorScheme config) {
        super(control, config);
    }

    @Override
    public OriginLine getItem(int row, RowSource model) {
        return (OriginLine) model.getRow(row);
    }

    protected HighlightType classifyPrimary(OriginLine line) {
        // With highlightChanges off the change argument is null, so only the three similarity
        // kinds or null can result; the same holds for the two methods below.
        return classifyKind(line.getFirstSimilarity(), highlightChanges ? line.getFirstChange() : null);
    }

    protected HighlightType classifySecondary(OriginLine line) {
        return classifyKind(line.getSecondSimilarity(), highlightChanges ? line.getSecondChange() : null);
    }

    protected HighlightType classifyTertiary(OriginLine line) {
        return classifyKind(line.getThirdSimilarity(), highlightChanges ? line.getThirdChange() : null);
    }

    protected boolean isFirstInChunk(OriginLine line) {
        return line.isMatchAnchor();
    }

    protected boolean isMovedUp(OriginLine line) {
        // && binds tighter than ||, so a change start always counts, while a match start counts
        // only while highlightChanges is on. isMovedDown follows the same rule for ends.
        return line.isChangeStart() || highlightChanges && line.isMatchStart();
    }

    protected boolean isMovedDown(OriginLine line) {
        return line.isChangeEnd() || highlightChanges && line.isMatchEnd();
    }

    protected List getLines(OriginLine line) {
        return line.getRanges();
    }

    public void setHighlightChanges(boolean highlightChanges) {
        // Only stores the flag; BlameView.setHighlightChanges follows it with refresh so the rows
        // are rebuilt.
        this.highlightChanges = highlightChanges;
    }

    @Override
    protected List getOrigins(Object data) {
        return getLines((OriginLine) data);
    }

    @Override
    protected boolean isTargetSide(Object row) {
        return isMovedDown((OriginLine) row);
    }

    @Override
    protected boolean isOriginSide(Object row) {
        return isMovedUp((OriginLine) row);
    }

    @Override
    protected boolean isSelectable(Object row) {
        return isFirstInChunk((OriginLine) row);
    }

    @Override
    protected HighlightType removedColor(Object row) {
        return classifyTertiary((OriginLine) row);
    }

    @Override
    protected HighlightType changeColor(Object row) {
        return classifySecondary((OriginLine) row);
    }

    @Override
    protected HighlightType rowColor(Object row) {
        return classifyPrimary((OriginLine) row);
    }
}
