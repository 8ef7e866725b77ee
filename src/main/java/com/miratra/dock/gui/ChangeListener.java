package com.miratra.dock.gui;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ChangeListener {
	/** Receives the ids of the fired events. */
	void event(@NotNull Set<String> ids);
}
