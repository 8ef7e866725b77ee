package com.miratra.dock.gui;

/** Told when the selection state or the title of a dock item changes. */
public interface ItemStateListener {
	void selectionChanged();

	void textChanged();
}
