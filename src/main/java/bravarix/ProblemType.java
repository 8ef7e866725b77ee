/*
 * Named problem categories with numeric codes. Two constants are predefined, and the public
 * constructor allows further ones.
 */
package bravarix;

public class ProblemType {
    public static final ProblemType BINARY_FILE = new ProblemType("binaryFile", 0);
    public static final ProblemType TOO_MANY_PERFECT_MATCHES = new ProblemType("tooManyPerfectMatches", 1);
    private final String name;
    private final int code;

    public ProblemType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
