package com.miratra.dock.gui;

/** Receives the text of a cell or column. */
@FunctionalInterface
public interface TextSink {
	void accept(String text);
}
