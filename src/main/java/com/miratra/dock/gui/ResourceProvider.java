package com.miratra.dock.gui;

/** Keyed UI texts, e.g. help texts. */
public interface ResourceProvider {
	String getString(String key);
}
