package bravarix;

/**
 * One origin match candidate between a block of current lines (A, B) and a block of old lines
 * (C, D): start line and column, end line and column, the anchor line of each side, and the
 * similarity.
 */
public final class MatchResult {

	private final int startA;
	private final int endA;
	private final int startB;
	private final int endB;
	private final int anchorA;
	private final int startC;
	private final int endC;
	private final int startD;
	private final int endD;
	private final int anchorB;
	private final double similarity;

	/**
	 * @param startA current start line, endA its column, startB current end line, endB its column
	 * @param startC old start line, endC its column, startD old end line, endD its column
	 */
	public MatchResult(int startA, int endA, int startB, int endB, int anchorA, int startC, int endC, int startD, int endD, int anchorB, double similarity) {
		this.startA = startA;
		this.endA = endA;
		this.startB = startB;
		this.endB = endB;
		this.anchorA = anchorA;
		this.startC = startC;
		this.endC = endC;
		this.startD = startD;
		this.endD = endD;
		this.anchorB = anchorB;
		this.similarity = similarity;
	}

	public int getStartA() {
		return startA;
	}

	public int getEndA() {
		return endA;
	}

	public int getStartB() {
		return startB;
	}

	public int getEndB() {
		return endB;
	}

	public int getAnchorA() {
		return anchorA;
	}

	public int getStartC() {
		return startC;
	}

	public int getEndC() {
		return endC;
	}

	public int getStartD() {
		return startD;
	}

	public int getEndD() {
		return endD;
	}

	public int getAnchorB() {
		return anchorB;
	}

	public double getSimilarity() {
		return similarity;
	}
}
