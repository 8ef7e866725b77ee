/*
 * Registers three text-view commands for whitespace, line numbers and line wrapping. Each id goes
 * with its menu label to EditorActions.createAction, together with the caller's action list and
 * registry.
 */
package com.miratra.dock.gui;

import org.jetbrains.annotations.NotNull;

import bravarix.ActionId;
import bravarix.ActionList;
import bravarix.ActionRegistry;
import bravarix.EditorActions;

/**
 * Declares the generic text-view commands.
 */
public final class ViewActions {
	/**
	 * These ids are the keys under which the commands are found again in the list and the
	 * registry.
	 */
	public static final ActionId SHOW_WHITESPACE = ActionId.of("view-whitespace");
	public static final ActionId SHOW_LINE_NUMBERS = ActionId.of("view-line-numbers");
	public static final ActionId WRAP_LINES = ActionId.of("view-wrap-lines");

	private ViewActions() {
	}

	public static void addActions(@NotNull final ActionList ids, @NotNull final ActionRegistry registry) {
		EditorActions.createAction(ids, registry, SHOW_WHITESPACE, "Show Whitespace");
		EditorActions.createAction(ids, registry, SHOW_LINE_NUMBERS, "Show Line Numbers");
		EditorActions.createAction(ids, registry, WRAP_LINES, "Wrap Lines");
	}
}
