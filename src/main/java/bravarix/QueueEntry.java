/*
 * Pairs a revision with the walk direction that reached it; toString prints the direction and
 * commit id.
 */
package bravarix;

class QueueEntry {
    final Revision node;
    final Direction direction;

    public QueueEntry(Revision node, Direction direction) {
        this.node = node;
        this.direction = direction;
    }

    @Override
    public String toString() {
        return "[" + direction + "] " + node.getId().getCommitId();
    }
}
