/*
 * Plain holder of an offset, a text and a length, stored as given without checks.
 */
package bravarix;

public class Span {

    public final int offset;
    public final String text;
    public final int length;

    public Span(final int offset, final String text, final int length) {
        this.offset = offset;
        this.text = text;
        this.length = length;
    }
}
