/*
 * Holds one window's rectangle and maximized flag as a Persistable, written and read as named XML
 * values. BoundsStore sets the key before writing, so the entry can be found under it again after
 * reading.
 */
package com.miratra.dock.gui;

import bravarix.ConfigException;
import bravarix.Persistable;
import bravarix.XmlReader;
import bravarix.XmlWriter;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * The stored position and size of one window or dialog, under its key.
 */
public final class Bounds implements Persistable {
	private String key;
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean maximized;

	/**
	 * All values start at zero and the key at null, so these become readFrom's defaults for
	 * entries absent from the file.
	 */
	public Bounds() {
	}

	public Bounds(@NotNull Rectangle rectangle, boolean maximized) {
		this.x = rectangle.x;
		this.y = rectangle.y;
		this.width = rectangle.width;
		this.height = rectangle.height;
		this.maximized = maximized;
	}

	@NotNull
	public Rectangle getRectangle() {
		return new Rectangle(x, y, width, height);
	}

	public boolean isMaximized() {
		return maximized;
	}

	String getKey() {
		return key;
	}

	void setKey(String key) {
		this.key = key;
	}

	@Override
	public void writeTo(@NotNull XmlWriter writer) {
		writer.writeString("key", key);
		// The integers are stored as doubles and cast back on reading, so a value of 12.9 in a
		// file becomes 12.
		writer.writeDouble("x", x);
		writer.writeDouble("y", y);
		writer.writeDouble("width", width);
		writer.writeDouble("height", height);
		writer.writeBoolean("maximized", maximized);
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) throws ConfigException {
		// Each default is the current field, so a missing entry keeps what the object already
		// held.
		key = reader.readString("key", key);
		x = (int) reader.readDouble("x", x);
		y = (int) reader.readDouble("y", y);
		width = (int) reader.readDouble("width", width);
		height = (int) reader.readDouble("height", height);
		maximized = reader.readBoolean("maximized", maximized);
	}
}
