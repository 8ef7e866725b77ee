/*
 * Numbers the view kinds 0 to 3 in declaration order from a static counter, which afterwards holds
 * 4 and is what getCount returns.
 */
package bravarix;

public final class ViewKind {
    public static int getCount() {
        return counter;
    }

    private static int counter = 0;
    public static final int FIRST = counter++;
    public static final int SECOND = counter++;
    public static final int THIRD = counter++;
    public static final int FOURTH = counter++;
}
