/*
 * Base for list rows that keep the ranges LineTable shades; null ranges shade nothing.
 */
package bravarix;

import java.util.List;

public abstract class ListItem implements LineHighlight {
	private List<HighlightRange> ranges;

	@Override
	public List<HighlightRange> getRanges() {
		return ranges;
	}

	@Override
	public void setRanges(List<HighlightRange> ranges) {
		this.ranges = ranges;
	}
}
