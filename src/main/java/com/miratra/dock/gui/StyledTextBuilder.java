package com.miratra.dock.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextLayout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Collects text with styled runs and puts it into a StyledText, a tooltip or a painted cell. */
public class StyledTextBuilder {
	private static final String BULLET = "\u25CF ";

	private final StringBuilder text = new StringBuilder();
	private final List<Run> runs = new ArrayList<>();
	@Nullable
	private TextStyle style;
	private boolean bold;

	/** Sets the style of the following plain appends. */
	public void setStyle(@Nullable TextStyle style) {
		this.style = style;
	}

	/** Switches bold on or off for the following appends. */
	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void append(@NotNull String string) {
		append(string, style, bold);
	}

	public void append(@NotNull String string, @Nullable TextStyle runStyle) {
		append(string, runStyle, bold);
	}

	public void appendStyled(@NotNull String string, @Nullable TextStyle runStyle) {
		append(string, runStyle);
	}

	public void append(@NotNull ColorBullet bullet) {
		append(BULLET, new TextStyle(bullet.color.rgb), false);
	}

	public void appendBold(@NotNull String string) {
		append(string, style, true);
	}

	public void appendStrong(@NotNull String string) {
		appendBold(string);
	}

	public void appendTitle(@NotNull String title) {
		appendBold(title);
	}

	public void appendNewLines(int count) {
		for (int i = 0; i < count; i++) {
			text.append('\n');
		}
	}

	public void appendLines(int count) {
		appendNewLines(count);
	}

	public int length() {
		return text.length();
	}

	@Override
	public String toString() {
		return text.toString();
	}

	private void append(String string, @Nullable TextStyle runStyle, boolean runBold) {
		if (!string.isEmpty() && (runStyle != null || runBold)) {
			runs.add(new Run(text.length(), string.length(), runStyle, runBold));
		}
		text.append(string);
	}

	/** Replaces the text and styles of the widget with the built ones. */
	public void applyTo(@NotNull StyledText target) {
		target.setText(text.toString());
		target.setStyleRanges(toStyleRanges(target.getDisplay()));
	}

	/** A layout of the built text in the given font, for painting; the caller disposes it. */
	public TextLayout createLayout(@NotNull Device display, @Nullable Font font) {
		final TextLayout layout = new TextLayout(display);
		layout.setFont(font);
		layout.setText(text.toString());
		for (StyleRange range : toStyleRanges(display)) {
			// a layout knows no font styles, only fonts
			if ((range.fontStyle & SWT.BOLD) != 0) {
				range.font = UiResources.getInstance().getLabelFont();
			}
			layout.setStyle(range, range.start, range.start + range.length - 1);
		}
		return layout;
	}

	private StyleRange[] toStyleRanges(Device display) {
		final StyleRange[] ranges = new StyleRange[runs.size()];
		for (int i = 0; i < ranges.length; i++) {
			final Run run = runs.get(i);
			ranges[i] = new StyleRange(run.start, run.length, run.style != null ? run.style.getForeground(display) : null, null,
				(run.bold ? SWT.BOLD : SWT.NORMAL) | (run.style != null ? run.style.getFontStyle() : SWT.NORMAL));
		}
		return ranges;
	}

	private static final class Run {
		final int start;
		final int length;
		@Nullable
		final TextStyle style;
		final boolean bold;

		Run(int start, int length, @Nullable TextStyle style, boolean bold) {
			this.start = start;
			this.length = length;
			this.style = style;
			this.bold = bold;
		}
	}
}
