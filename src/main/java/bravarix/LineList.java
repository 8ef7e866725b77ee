package bravarix;

import java.util.ArrayList;

/**
 * The raw lines of one file version, in order.
 */
public class LineList extends ArrayList<Line> {

	public Line getLine(int index) {
		return get(index);
	}
}
