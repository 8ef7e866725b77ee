/*
 * Keeps window bounds by key in insertion order and saves them as one XML list. Each Bounds
 * carries its own key, which read uses to rebuild the map.
 */
package com.miratra.dock.gui;

import bravarix.ConfigException;
import bravarix.XmlReader;
import bravarix.XmlWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bounds of windows and dialogs by key, stored as a list.
 */
public final class BoundsStore {
	private final Map<String, Bounds> bounds = new LinkedHashMap<>();

	@Nullable
	public Bounds get(@NotNull String key) {
		return bounds.get(key);
	}

	public void put(@NotNull String key, @NotNull Bounds value) {
		// Stamps the key into the value so that write can persist it along with the list.
		value.setKey(key);
		bounds.put(key, value);
	}

	public void write(@NotNull String name, @NotNull XmlWriter writer) throws ConfigException {
		writer.writeList(name, new ArrayList<>(bounds.values()));
	}

	public void read(@NotNull String name, @NotNull XmlReader reader) throws ConfigException {
		List<Bounds> list = new ArrayList<>();
		reader.readList(name, list);
		// The read list replaces the whole map; entries without a key are dropped, and for a
		// repeated key the last one read wins.
		bounds.clear();
		for (Bounds value : list) {
			if (value.getKey() != null) {
				bounds.put(value.getKey(), value);
			}
		}
	}
}
