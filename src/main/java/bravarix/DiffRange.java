/*
 * Holds a left and a right inclusive index range, each with an anchor. The constructor asserts
 * that every anchor lies within its own from..to bounds.
 */
package bravarix;

class DiffRange
{
	final int leftFrom;
	final int leftTo;
	final int leftAnchor;
	final int rightFrom;
	final int rightTo;
	final int rightAnchor;

	public DiffRange(int leftFrom, int leftTo, int leftAnchor, int rightFrom, int rightTo, int rightAnchor)
	{
		Assertions.isTrue(leftFrom <= leftAnchor && leftAnchor <= leftTo);
		Assertions.isTrue(rightFrom <= rightAnchor && rightAnchor <= rightTo);
		this.leftFrom = leftFrom;
		this.leftTo = leftTo;
		this.leftAnchor = leftAnchor;
		this.rightFrom = rightFrom;
		this.rightTo = rightTo;
		this.rightAnchor = rightAnchor;
	}
}
