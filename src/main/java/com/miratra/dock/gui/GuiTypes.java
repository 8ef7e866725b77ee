package com.miratra.dock.gui;

import bravarix.ComponentRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the persistable types of this package with a settings file's registry.
 */
public final class GuiTypes {
	private GuiTypes() {
	}

	public static void register(@NotNull ComponentRegistry registry) {
		ColumnSettings.register(registry);
	}
}
