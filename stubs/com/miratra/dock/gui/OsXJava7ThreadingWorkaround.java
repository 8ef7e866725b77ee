package com.miratra.dock.gui;

import java.lang.reflect.InvocationTargetException;

/** Stand-in: calls the no-arg method on the current thread (the original's OS X main-thread hop does not apply). */
final class OsXJava7ThreadingWorkaround {
	private OsXJava7ThreadingWorkaround() {
	}

	static void invoke(Object target, String methodName) {
		if (target == null) {
			return;
		}
		try {
			target.getClass().getMethod(methodName).invoke(target);
		} catch (NoSuchMethodException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
