package bravarix;

import java.util.Set;

/** The saved state of a line view for one file: scroll position, caret line and expanded rows. */
public record ViewSnapshot(int topLine, Integer caretLine, Set<Object> expanded) {
}
