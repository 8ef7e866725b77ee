/*
 * Checks ChangeNotifier's filtering: one listener subscribes to two named events, another to all
 * of them, and each test fires ids and inspects the sets the listeners were handed.
 */
package com.miratra.dock.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Listeners get the events they subscribed to, with the set of fired ids. */
class ChangeNotifierTest {
	private final ChangeNotifier notifier = new ChangeNotifier();
	private final List<Set<String>> positions = new ArrayList<>();
	private final List<Set<String>> everything = new ArrayList<>();

	ChangeNotifierTest() {
		notifier.addListener(positions::add, "blame-position-changed", "blame-structure-refined");
		notifier.addListener(everything::add);
	}

	@Test
	void aListenerGetsOnlyItsEvents() {
		// model-data-changed is not one of positions' events, so only everything receives it. The
		// second fire matches one id, yet positions gets the whole fired set with both ids.
		notifier.fire("model-data-changed");
		notifier.fire("blame-position-changed", "model-view-changed");
		assertEquals(List.of(Set.of("blame-position-changed", "model-view-changed")), positions);
		assertEquals(2, everything.size());
	}

	@Test
	void aNullEventReachesEveryListener() {
		final List<Set<String>> target = new ArrayList<>();
		// A null event reaches the filtered listener too and arrives as an empty set. positions
		// and everything still count one each, so setListener adds target next to them.
		notifier.setListener(target::add);
		notifier.fire((Object) null);
		assertEquals(1, positions.size());
		assertEquals(1, everything.size());
		assertEquals(List.of(Set.of()), target);
	}
}
