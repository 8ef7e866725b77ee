package com.miratra.dock.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An event bus of string ids: listeners subscribe to ids and receive the set of fired ids. */
public class ChangeNotifier {
	private final List<Subscription> subscriptions = new ArrayList<>();

	/** Subscribes the listener to the given ids, or to every event when none is given. */
	public void addListener(@NotNull ChangeListener listener, String... eventIds) {
		subscriptions.add(new Subscription(listener, new HashSet<>(Arrays.asList(eventIds))));
	}

	/** Adds a listener that receives every event. */
	public void setListener(@NotNull ChangeListener listener) {
		addListener(listener);
	}

	/** Fires the given event ids. */
	public void fire(@NotNull String id, String... more) {
		final Set<String> ids = new LinkedHashSet<>();
		ids.add(id);
		Collections.addAll(ids, more);
		notify(ids, false);
	}

	/** Fires one event id (a plain {@code fire("id")} comes here); null notifies every listener. */
	public void fire(@Nullable Object id) {
		notify(id == null ? Collections.emptySet() : Collections.singleton((String) id), id == null);
	}

	private void notify(Set<String> ids, boolean everyone) {
		final Set<String> fired = Collections.unmodifiableSet(ids);
		for (Subscription subscription : new ArrayList<>(subscriptions)) {
			if (everyone || subscription.ids.isEmpty() || !Collections.disjoint(subscription.ids, fired)) {
				subscription.listener.event(fired);
			}
		}
	}

	private static final class Subscription {
		final ChangeListener listener;
		final Set<String> ids;

		Subscription(ChangeListener listener, Set<String> ids) {
			this.listener = listener;
			this.ids = ids;
		}
	}
}
