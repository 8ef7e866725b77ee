/*
 * Builds a notification body in its own grid composite, where wrapping info labels and push
 * buttons follow each other in call order. Each button passes its own action key to the single
 * handler given at construction. getControl returns the composite so the caller can lay it out.
 */
package com.miratra.dock.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the content of a notification: info texts and buttons; a clicked button hands its action key to the
 * action handler.
 */
public final class ReminderBuilder {
	private final Composite composite;
	private final Consumer<String> actionHandler;

	public ReminderBuilder(@NotNull final Composite parent, @NotNull final Consumer<String> actionHandler) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		this.actionHandler = actionHandler;
	}

	public void addInfo(@NotNull final String text) {
		final Label label = new Label(composite, SWT.WRAP);
		label.setText(text);
		// Fills the row horizontally so the label wraps at the composite's width instead of
		// growing it.
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Applies to all children at the next layout, so 2 puts two buttons on each row. The cast
	 * relies on the GridLayout set in the constructor.
	 */
	public void setColumns(final int columns) {
		((GridLayout) composite.getLayout()).numColumns = columns;
	}

	public void addButton(@NotNull final String label, @NotNull final String actionKey) {
		final Button button = new Button(composite, SWT.PUSH);
		button.setText(label);
		// Captures this button's key, so every button reports only its own key.
		button.addListener(SWT.Selection, event -> actionHandler.accept(actionKey));
	}

	@NotNull
	public Control getControl() {
		return composite;
	}
}
