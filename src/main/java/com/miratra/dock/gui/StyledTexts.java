/*
 * Turns lightly marked-up text into plain text plus StyleRanges. setHtml scans the input with one
 * regex, copies the text between matches unchanged and replaces each match with its inner text. It
 * records a bold, italic or link range over that text, and link targets ride in the range data,
 * which a mouse-up listener reads back for the handler.
 */
package com.miratra.dock.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Read-only wrapping StyledTexts that show a little markup: *bold*, /italic/, {@code \/} for a slash and {@code <a href="target">text</a>}. */
public final class StyledTexts {
	/**
	 * The groups are 1 for an escaped character, 2 for bold, 3 for italic, and 4 and 5 for the
	 * link target and its lazily matched text. A lone * or / stays literal.
	 */
	private static final Pattern MARKUP = Pattern.compile("\\\\(.)|\\*([^*]+)\\*|/([^/]+)/|<a href=\"([^\"]*)\">(.*?)</a>");

	/** Told the target of a clicked link. */
	@FunctionalInterface
	public interface LinkHandler {
		void linkClicked(String target);
	}

	private StyledTexts() {
	}

	public static StyledText create(@NotNull Composite parent, Font font) {
		final StyledText text = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		text.setFont(font);
		text.setEditable(false);
		text.setCaret(null);
		return text;
	}

	/** Shows the marked-up text; a click on a link hands its target to the handler. */
	public static void setHtml(@NotNull String html, @NotNull LinkHandler handler, @NotNull StyledText target) {
		final StringBuilder plain = new StringBuilder();
		final List<StyleRange> ranges = new ArrayList<>();
		final Matcher matcher = MARKUP.matcher(html);
		int done = 0;
		while (matcher.find()) {
			plain.append(html, done, matcher.start());
			final StyleRange range = new StyleRange();
			range.start = plain.length();
			// An escape adds its character unstyled and consumes it, so \* does not open a bold
			// run.
			if (matcher.group(1) != null) {
				plain.append(matcher.group(1));
				done = matcher.end();
				continue;
			}
			if (matcher.group(2) != null) {
				plain.append(matcher.group(2));
				range.fontStyle = SWT.BOLD;
			} else if (matcher.group(3) != null) {
				plain.append(matcher.group(3));
				range.fontStyle = SWT.ITALIC;
			} else {
				plain.append(matcher.group(5));
				range.underline = true;
				range.underlineStyle = SWT.UNDERLINE_LINK;
				range.data = matcher.group(4);
			}
			// The range covers only the inner text, so *ab* after three plain characters gives
			// start 3 and length 2.
			range.length = plain.length() - range.start;
			ranges.add(range);
			done = matcher.end();
		}
		plain.append(html.substring(done));
		target.setText(plain.toString());
		target.setStyleRanges(ranges.toArray(new StyleRange[0]));
		// Only link ranges carry String data, so clicks on plain, bold or italic text do nothing.
		// An offset of -1 means the click hit no character.
		target.addListener(SWT.MouseUp, event -> {
			final int offset = target.getOffsetAtPoint(new Point(event.x, event.y));
			final StyleRange range = offset >= 0 ? target.getStyleRangeAtOffset(offset) : null;
			if (range != null && range.data instanceof String) {
				handler.linkClicked((String) range.data);
			}
		});
	}
}
