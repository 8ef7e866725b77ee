package bravarix;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A multimap from keys to sets of values.
 */
public final class RefIndex<K, V> {
	private final Map<K, Set<V>> values = new HashMap<>();

	private RefIndex() {
	}

	@NotNull
	public static <K, V> RefIndex<K, V> create() {
		return new RefIndex<>();
	}

	public void add(@NotNull final K key, @NotNull final V value) {
		addIfAbsent(key, value);
	}

	/**
	 * Records the value under the key.
	 *
	 * @return whether the value was new for the key
	 */
	public boolean addIfAbsent(@NotNull final K key, @NotNull final V value) {
		return values.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
	}

	/**
	 * @return the values recorded under the key, empty when none
	 */
	@NotNull
	public Set<V> lookup(@NotNull final K key) {
		final Set<V> set = values.get(key);
		return set != null ? Collections.unmodifiableSet(set) : Collections.emptySet();
	}
}
