package bravarix;

/** A change block between the two panes, with inclusive line ranges (an empty side has end < start). */
public record HunkMarker(int leftStart, int leftEnd, int rightStart, int rightEnd, boolean ignored) {
}
