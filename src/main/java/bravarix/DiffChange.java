package bravarix;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.Nullable;

/** One change of the split editor's diff as seen from one side; its counterpart is the other side's view of it. */
public final class DiffChange {
	final boolean leftSide;
	/** First line of the change on this side and the line after its end; equal when this side has no lines. */
	final int start;
	final int end;
	private final ChangeInfo info;
	private DiffChange counterpart;

	private DiffChange(boolean leftSide, int start, int end, ChangeInfo info) {
		this.leftSide = leftSide;
		this.start = start;
		this.end = end;
		this.info = info;
	}

	/** Creates the left-side change of a block; its counterpart is the right-side one. */
	static DiffChange of(int leftStart, int leftEnd, int rightStart, int rightEnd, boolean ignored) {
		ChangeInfo info = () -> ignored;
		DiffChange left = new DiffChange(true, leftStart, leftEnd, info);
		DiffChange right = new DiffChange(false, rightStart, rightEnd, info);
		left.counterpart = right;
		right.counterpart = left;
		return left;
	}

	public DiffChange getCounterpart() {
		return counterpart;
	}

	public ChangeInfo getInfo() {
		return info;
	}

	/** The lines of the change in the left pane as (first, end exclusive), or null when it has none there. */
	@Nullable
	public Point getLeftRange() {
		return (leftSide ? this : counterpart).range();
	}

	@Nullable
	public Point getRightRange() {
		return (leftSide ? counterpart : this).range();
	}

	private Point range() {
		return start < end ? new Point(start, end) : null;
	}
}
