package com.miratra.dock.gui;

import org.jetbrains.annotations.NotNull;

import bravarix.Action;

/**
 * Target a menu filler adds its actions to.
 */
public interface MenuBuilder {
	void add(@NotNull Action action);
}
