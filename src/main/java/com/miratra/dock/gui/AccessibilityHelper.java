/*
 * Supplies a screen-reader name for a control: attach adds a listener to the control's Accessible
 * that answers each name query with the current value of the name field.
 */
package com.miratra.dock.gui;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Gives a control an accessible name. */
public final class AccessibilityHelper {
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public void attach(@NotNull Control control) {
		control.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				// Read at query time, so a setName after attach still changes what is reported;
				// the result is null while no name has been set.
				e.result = name;
			}
		});
	}
}
