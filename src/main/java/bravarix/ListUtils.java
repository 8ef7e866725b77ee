package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListUtils {
	private ListUtils() {
	}

	/**
	 * Returns a key that maps to value, or null if there is none.
	 */
	@Nullable
	public static Object findKey(@Nullable final Object value, @NotNull final Map<?, ?> map) {
		for (final Map.Entry<?, ?> entry : map.entrySet()) {
			if (Objects.equals(entry.getValue(), value)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@NotNull
	public static <T> List<T> reversed(@NotNull final List<T> list) {
		final List<T> result = new ArrayList<>(list);
		Collections.reverse(result);
		return result;
	}

	/**
	 * Inserts element into the list sorted by comparator, before its equal elements if beforeEqual is set, else after them.
	 */
	public static <T> void insertSorted(@NotNull final List<T> list, final T element, @NotNull final Comparator<? super T> comparator, final boolean beforeEqual) {
		int low = 0;
		int high = list.size();
		while (low < high) {
			final int middle = (low + high) >>> 1;
			final int cmp = comparator.compare(list.get(middle), element);
			if (cmp < 0 || (cmp == 0 && !beforeEqual)) {
				low = middle + 1;
			}
			else {
				high = middle;
			}
		}
		list.add(low, element);
	}

	/**
	 * Searches the list, sorted by the keys extractor gives, for key: its index, or -(insertion point) - 1 if it is absent.
	 */
	@SuppressWarnings("unchecked")
	public static <K> int binarySearch(@NotNull final List<?> list, final K key, @NotNull final Comparator<? super K> comparator, @NotNull final KeyExtractor extractor) {
		int low = 0;
		int high = list.size() - 1;
		while (low <= high) {
			final int middle = (low + high) >>> 1;
			final int cmp = comparator.compare((K) extractor.unbox(list.get(middle)), key);
			if (cmp < 0) {
				low = middle + 1;
			}
			else if (cmp > 0) {
				high = middle - 1;
			}
			else {
				return middle;
			}
		}
		return -(low + 1);
	}

	@NotNull
	public static <T> List<T> sortedCopy(@NotNull final Collection<T> collection, @NotNull final Comparator<? super T> comparator) {
		final List<T> result = new ArrayList<>(collection);
		result.sort(comparator);
		return result;
	}

	@NotNull
	public static <T> List<T> toList(@NotNull final Collection<T> collection) {
		return new ArrayList<>(collection);
	}
}
