package bravarix;

/**
 * One changed block between sequence A (left, first, old) and sequence B (right, second, new), with
 * inclusive bounds; an empty side has start = end + 1 (the position where it would be).
 */
public final class DiffBlock {

	/** Only B has elements. */
	public static final int INSERTED = 0;
	/** Only A has elements. */
	public static final int REMOVED = 1;
	/** Both sides have elements. */
	public static final int CHANGED = 2;

	private final int startA;
	private final int endA;
	private final int startB;
	private final int endB;

	public DiffBlock(int startA, int endA, int startB, int endB) {
		this.startA = startA;
		this.endA = endA;
		this.startB = startB;
		this.endB = endB;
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

	public int getLengthA() {
		return endA - startA + 1;
	}

	public int getLengthB() {
		return endB - startB + 1;
	}

	public int getType() {
		return getLengthA() == 0 ? INSERTED : getLengthB() == 0 ? REMOVED : CHANGED;
	}

	@Override
	public String toString() {
		return "[" + startA + ".." + endA + "] -> [" + startB + ".." + endB + "]";
	}
}
