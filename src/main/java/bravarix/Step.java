/*
 * One path step: a revision and the line version tracked in it.
 */
package bravarix;

public class Step {
    final Revision node;
    final FileVersion line;

    public Step(Revision node, FileVersion line) {
        this.node = node;
        this.line = line;
    }
}
