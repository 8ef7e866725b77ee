package com.miratra.dock.gui;

/** Anything whose UI may be gone; results that arrive for a disposed one are dropped. */
public interface Disposable {
	boolean isDisposed();
}
