package com.miratra.dock.gui;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** A node of the hierarchical UI state (e.g. the column state of a table lives in a child node). */
public class StateStore {
	private final Map<String, StateStore> children = new HashMap<>();

	/** The child node of the given name, made on first use. */
	public StateStore getNode(@NotNull String name) {
		return children.computeIfAbsent(name, key -> new StateStore());
	}

	public StateStore getChild(@NotNull String name) {
		return getNode(name);
	}
}
