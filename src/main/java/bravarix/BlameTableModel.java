package bravarix;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class BlameTableModel extends ColoredTableModel {

    static HighlightType classifyRow(OriginLine line) {
        LineSimilarity primarySimilarity = line.getPrimarySimilarity();
        LineChange primaryChange = line.getPrimaryChange();
        if (primarySimilarity != null || primaryChange != null) {
            return classifyKind(primarySimilarity, primaryChange);
        }
        LineSimilarity secondarySimilarity = line.getSecondarySimilarity();
        LineChange secondaryChange = line.getSecondaryChange();
        if (secondarySimilarity != null || secondaryChange != null) {
            return classifyKind(secondarySimilarity, secondaryChange);
        }
        LineSimilarity tertiarySimilarity = line.getTertiarySimilarity();
        LineChange tertiaryChange = line.getTertiaryChange();
        return classifyKind(tertiarySimilarity, tertiaryChange);
    }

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

    private boolean detectMoves = true;

    public BlameTableModel(Composite control, ColorScheme config) {
        super(control, config);
    }

    @Override
    public OriginLine rowAt(int row, RowModel model) {
        return (OriginLine) model.getRow(row);
    }

    protected HighlightType classifyPrimary(OriginLine line) {
        return classifyKind(line.getPrimarySimilarity(), detectMoves ? line.getPrimaryChange() : null);
    }

    protected HighlightType classifySecondary(OriginLine line) {
        return classifyKind(line.getSecondarySimilarity(), detectMoves ? line.getSecondaryChange() : null);
    }

    protected HighlightType classifyTertiary(OriginLine line) {
        return classifyKind(line.getTertiarySimilarity(), detectMoves ? line.getTertiaryChange() : null);
    }

    protected boolean isFirstInChunk(OriginLine line) {
        return line.isFirstInChunk();
    }

    protected boolean isMovedUp(OriginLine line) {
        return line.isMovedUp() || detectMoves && line.isPrimaryMoved();
    }

    protected boolean isMovedDown(OriginLine line) {
        return line.isMovedDown() || detectMoves && line.isSecondaryMoved();
    }

    protected List getLines(OriginLine line) {
        return line.getLines();
    }

    public void setDetectMovesFlag(boolean detectMoves) {
        this.detectMoves = detectMoves;
    }

    @Override
    protected List linesOf(Object data) {
        return getLines((OriginLine) data);
    }

    @Override
    protected boolean movedDown(Object row) {
        return isMovedDown((OriginLine) row);
    }

    @Override
    protected boolean movedUp(Object row) {
        return isMovedUp((OriginLine) row);
    }

    @Override
    protected boolean firstInChunk(Object row) {
        return isFirstInChunk((OriginLine) row);
    }

    @Override
    protected HighlightType tertiaryKind(Object row) {
        return classifyTertiary((OriginLine) row);
    }

    @Override
    protected HighlightType secondaryKind(Object row) {
        return classifySecondary((OriginLine) row);
    }

    @Override
    protected HighlightType primaryKind(Object row) {
        return classifyPrimary((OriginLine) row);
    }
}
