/*
 * Immutable record of a list, an optional selected item and three integers.
 */
package bravarix;

import java.util.List;

public final class ListSelection {

    final List items;
    final NamedValue selected;
    final int startIndex;
    final int endIndex;
    final int count;

    public ListSelection(final List items, final NamedValue selected,
                         final int startIndex, final int endIndex, final int count) {
        // The list must be non-empty, and selected, when non-null, must be in it as judged by
        // NamedValue.equals (same class and name).
        Assertions
            .check(items
                .size() > 0);
        Assertions
            .check(selected == null || items.contains(selected));
        this.items = items;
        this.selected = selected;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
    }
}
