package bravarix;

import java.util.List;

/** Intra-line diff highlight ranges of a displayed line. */
public interface LineHighlight {
	List<HighlightRange> getRanges();

	void setRanges(List<HighlightRange> ranges);
}
