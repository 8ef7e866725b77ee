package bravarix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/** The changes of one side of a split editor, in line order. */
public final class ChangeList extends ArrayList<DiffChange> {
	public Iterator<DiffChange> reverseIterator() {
		ListIterator<DiffChange> iterator = listIterator(size());
		return new Iterator<>() {
			@Override
			public boolean hasNext() {
				return iterator.hasPrevious();
			}

			@Override
			public DiffChange next() {
				return iterator.previous();
			}
		};
	}
}
