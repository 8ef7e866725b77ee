package com.miratra.dock.gui;

import bravarix.DockContainer;

import java.util.ArrayList;
import java.util.List;

/** The dock containers made by one layout pass. */
final class LayoutHelper {
	final List<DockContainer> containers = new ArrayList<>();

	void reset() {
		containers.clear();
	}

	void register(DockContainer container) {
		containers.add(container);
	}
}
