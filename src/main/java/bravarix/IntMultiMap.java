/*
 * Keeps lists of values under int keys in a hash map; add creates a key's bucket on first use,
 * begin replaces it with an empty one, and reset drops every key.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Several values per int key, in the order they were added.
 */
public final class IntMultiMap {
	private final Map<Integer, List<Object>> buckets = new HashMap<>();

	private IntMultiMap() {
	}

	@NotNull
	public static IntMultiMap create() {
		return new IntMultiMap();
	}

	public void reset() {
		buckets.clear();
	}

	/**
	 * Starts the key's bucket afresh.
	 */
	public void begin(final int key) {
		buckets.put(key, new ArrayList<>());
	}

	public void add(final int key, final Object value) {
		buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	@NotNull
	public Collection<Object> get(final int key) {
		// An unknown key gives an empty immutable list; a known key gives its live bucket, so
		// later adds show through it.
		return buckets.getOrDefault(key, Collections.emptyList());
	}
}
