package bravarix;

/** A selection in one side of the diff editor, as start and end offsets. */
public record TextSelection(int start, int end) {
}
