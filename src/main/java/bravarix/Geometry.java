/*
 * Static helper giving the straight-line distance between two integer points via Math.hypot.
 */
package bravarix;

public final class Geometry {
	private Geometry() {
	}

	public static double distance(final int x1, final int y1, final int x2, final int y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}
}
