package com.miratra.dock.gui;

/** A task that runs after the next dock layout. */
public interface PendingTask {
	void run();
}
