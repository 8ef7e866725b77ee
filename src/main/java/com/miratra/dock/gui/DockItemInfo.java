/*
 * Holds the state of one dock item and tells registered ItemStateListeners when its text or
 * selected flag is set. The key and closable flag are fixed at construction, and the image is only
 * set by the constructor.
 */
package com.miratra.dock.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The model of a dockable item: key, title, icon, closable and selected state. */
public class DockItemInfo {
	private final String key;
	private final boolean closable;
	private final List<ItemStateListener> listeners = new ArrayList<>();
	private String text;
	@Nullable
	private Image image;
	private boolean selected;

	public DockItemInfo(@NotNull String key, @NotNull String text, @Nullable Image image, boolean closable) {
		this.key = key;
		this.text = text;
		this.image = image;
		this.closable = closable;
	}

	public String getKey() {
		return key;
	}

	public boolean isClosable() {
		return closable;
	}

	public String getText() {
		return text;
	}

	public void setText(@NotNull String text) {
		// Listeners are told on every set, even when the text is unchanged.
		this.text = text;
		// Loops over a copy, so a listener may add or remove listeners while it is being notified.
		for (ItemStateListener listener : new ArrayList<>(listeners)) {
			listener.textChanged();
		}
	}

	@Nullable
	public Image getImage() {
		return image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Assigned before notifying, so listeners that read isSelected see the new value.
		this.selected = selected;
		for (ItemStateListener listener : new ArrayList<>(listeners)) {
			listener.selectionChanged();
		}
	}

	public void addStateListener(@NotNull ItemStateListener listener) {
		listeners.add(listener);
	}

	public void removeStateListener(@NotNull ItemStateListener listener) {
		listeners.remove(listener);
	}
}
