package com.miratra.dock.gui;

/** Told when the user clicks a link (a hit region) of a table. */
@FunctionalInterface
public interface HyperlinkListener {
	void hyperlinkClicked(Object region);
}
