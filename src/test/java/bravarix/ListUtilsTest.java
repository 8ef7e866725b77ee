/*
 * Checks ListUtils.binarySearch on a list ordered by descending key, including its encoding of a
 * missing key as minus one minus the insertion point. It also checks where insertSorted places an
 * element among equal ones and how ByteArrays orders nulls.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ListUtilsTest {
	// Sorted by descending key, as NavigationTree keeps the revision nodes of a tree level.
	private static final Comparator<Integer> DESCENDING = (a, b) -> -ByteArrays.compare(a, b);
	/**
	 * An element's key is its string length, so the list below has the keys 4, 3 and 1.
	 */
	private static final KeyExtractor LENGTH = element -> ((String) element).length();

	@Test
	void binarySearchFindsTheKeyOrEncodesTheInsertionPoint() {
		final List<String> list = List.of("aaaa", "aaa", "a");
		assertEquals(1, ListUtils.binarySearch(list, 3, DESCENDING, LENGTH));
		// Key 2 falls between 3 and 1 at insertion point 2, encoded as -2-1 = -3; key 9 goes
		// before index 0, giving -1; key 0 goes after the end at index 3, giving -4; an empty list
		// gives -1.
		assertEquals(-3, ListUtils.binarySearch(list, 2, DESCENDING, LENGTH));
		assertEquals(-1, ListUtils.binarySearch(list, 9, DESCENDING, LENGTH));
		assertEquals(-4, ListUtils.binarySearch(list, 0, DESCENDING, LENGTH));
		assertEquals(-1, ListUtils.binarySearch(List.of(), 0, DESCENDING, LENGTH));
	}

	@Test
	void insertSortedPlacesAnElementAfterOrBeforeItsEquals() {
		final Comparator<String> byLength = Comparator.comparingInt(String::length);
		final List<String> list = new ArrayList<>(List.of("a", "bb", "cc", "dddd"));
		// With false, "ee" lands after the equal-length "bb" and "cc"; with true, "ff" lands
		// before them, as the expected list shows.
		ListUtils.insertSorted(list, "ee", byLength, false);
		ListUtils.insertSorted(list, "ff", byLength, true);
		ListUtils.insertSorted(list, "ggggg", byLength, false);
		ListUtils.insertSorted(list, "", byLength, false);
		assertEquals(List.of("", "a", "ff", "bb", "cc", "ee", "dddd", "ggggg"), list);
	}

	@Test
	void nullsSortFirst() {
		assertEquals(-1, ByteArrays.compare(null, "a"));
		assertEquals(1, ByteArrays.compare("a", null));
		assertEquals(0, ByteArrays.compare(null, null));
		// The test expects applyDirection with false to turn 1 into -1.
		assertEquals(-1, ByteArrays.applyDirection(1, false));
	}
}
