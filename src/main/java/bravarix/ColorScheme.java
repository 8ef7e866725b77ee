package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the blame, origin and line-history tables. Each highlight class has a triple of
 * colours: normal, light (row highlight) and dark (selected rows).
 */
public class ColorScheme {
	private final Color[] change;
	private final Color[] match;
	private final Color[] creation;
	private final Color background;
	private final Color lighterBackground;
	private final Color foreground;
	private final Color selection;
	private final Color header;
	private final Color text;
	private final Color lightGrey;
	private final List<StyledText> styled = new ArrayList<>();

	public ColorScheme(Color changeColor, Color changeLightColor, Color changeDarkColor,
	                   Color matchColor, Color matchLightColor, Color matchDarkColor,
	                   Color creationColor, Color creationLightColor, Color creationDarkColor,
	                   Color background, Color lighterBackground, Color foreground, Color selection,
	                   Color lightBorder, Color border, Color header, Color text, Color link,
	                   Color lightGrey, Color defaultColor) {
		this.change = new Color[] {changeColor, changeLightColor, changeDarkColor};
		this.match = new Color[] {matchColor, matchLightColor, matchDarkColor};
		this.creation = new Color[] {creationColor, creationLightColor, creationDarkColor};
		this.background = background;
		this.lighterBackground = lighterBackground;
		this.foreground = foreground;
		this.selection = selection;
		this.header = header;
		this.text = text;
		this.lightGrey = lightGrey;
	}

	/** The colour of a highlight class: light for highlighted rows, dark for selected ones. */
	@NotNull
	public Color getColor(@NotNull HighlightType type, boolean dark, boolean light) {
		Color[] triple = switch (type) {
			case ChangeModified, ChangeAdded, ChangeRemoved -> change;
			case MatchSimilarity, MatchInPlace -> match;
			case MatchCreation -> creation;
		};
		return light ? triple[1] : dark ? triple[2] : triple[0];
	}

	/** Shading of alternate blame sections. */
	public Color getHighlightColor() {
		return lightGrey;
	}

	/** Background of highlighted rows that have no highlight class. */
	public Color getFallbackColor() {
		return lighterBackground;
	}

	/** The strip above or below the tables. */
	public Color getHeader() {
		return header;
	}

	public Color getText() {
		return text;
	}

	/** Gives a text control the scheme's colours and keeps it for later re-application. */
	public void style(@NotNull StyledText control) {
		styled.add(control);
		apply(control);
	}

	/** Re-applies the scheme to the controls it styled (e.g. after a reload). */
	public void apply() {
		styled.removeIf(Control::isDisposed);
		styled.forEach(this::apply);
	}

	private void apply(StyledText control) {
		control.setBackground(background);
		control.setForeground(foreground);
		control.setSelectionBackground(selection);
		control.redraw();
	}
}
