package com.miratra.dock.gui;

import bravarix.InfoMessage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/** Creates SWT widgets with the application's defaults: no margins, the parent's background. */
public final class WidgetFactory {
	private WidgetFactory() {
	}

	public static Composite createComposite(@NotNull Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		return composite;
	}

	public static SidebarPanel createSidebarPanel(@NotNull Composite parent) {
		return new SidebarPanel(parent);
	}

	public static TabFolder createTabFolder(@NotNull Composite parent) {
		return new TabFolder(parent, SWT.TOP);
	}

	/** A content composite of the tab folder that no tab shows yet. */
	public static Composite createTabComposite(@NotNull TabFolder folder) {
		final Composite content = createComposite(folder);
		content.setLayout(new FillLayout());
		return content;
	}

	/** Adds a tab; returns (its content Composite, the TabItem). */
	public static InfoMessage createTabItem(@NotNull TabFolder folder, @NotNull String title) {
		final Composite content = createTabComposite(folder);
		final TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(title);
		item.setControl(content);
		return new InfoMessage(content, item);
	}

	/** Adds a tab; returns its content composite. */
	public static Composite createTab(@NotNull TabFolder folder, @NotNull String title) {
		return (Composite) createTabItem(folder, title).getFirst();
	}

	public static ToolBar createToolBar(@NotNull Composite parent) {
		return new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL);
	}

	public static Link createLink(@NotNull String text, @NotNull Listener onClick, @NotNull Composite parent) {
		final Link link = new Link(parent, SWT.NONE);
		link.setText(text);
		link.addListener(SWT.Selection, onClick);
		return link;
	}
}
