/*
 * Builds a row-laid strip under the given content: a status label, followed by four coloured
 * legend labels unless the legend setting is off. update() rewrites the label from the blame
 * model's position and the go-deeper action's enabled state. It then lays the strip out again so
 * the new text gets its width, and does nothing once the label is disposed.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Status and legend strip of the blame panel: the shown line and commit, the colour legend of the
 * origin matches and whether "Blame (go deeper)" is possible.
 */
public class StatusPanel {
	/**
	 * Settings key of the legend switch; a missing value counts as true, so the legend shows by
	 * default.
	 */
	static final String LEGEND_KEY = "blame.statusLegend";
	private final GoDeeperAction goDeeper;
	private final Label status;

	public StatusPanel(@NotNull GoDeeperAction goDeeper, @NotNull Composite content, @NotNull MarkerColumn tableModel, @NotNull ColorScheme colors,
	                   @NotNull SettingsStore settingsStore, @NotNull Font font, @NotNull Icons icons) {
		this.goDeeper = goDeeper;
		Composite strip = new Composite(content, SWT.NONE);
		strip.setLayout(new RowLayout());
		strip.setBackground(colors.getHeader());
		status = new Label(strip, SWT.NONE);
		status.setFont(font);
		status.setForeground(colors.getText());
		if (settingsStore.getBoolean(LEGEND_KEY, true)) {
			addLegend(strip, font, colors, HighlightType.MatchSimilarity, "similar");
			addLegend(strip, font, colors, HighlightType.MatchInPlace, "in place");
			addLegend(strip, font, colors, HighlightType.MatchCreation, "created");
			addLegend(strip, font, colors, HighlightType.ChangeModified, "modified");
		}
	}

	public void update(@NotNull BlameModel model) {
		if (status.isDisposed()) {
			return;
		}
		status.setText(describe(model.getPosition(), goDeeper.isEnabled()));
		status.getParent().layout(true);
	}

	@NotNull
	static String describe(@NotNull BlamePosition position, boolean canGoDeeper) {
		StringBuilder text = new StringBuilder();
		if (position.getLine() != null) {
			text.append("Line ").append(position.getLine() + 1);
		}
		if (position.getRevision() != null) {
			text.append(text.length() > 0 ? " of " : "").append(position.getRevision());
		}
		if (canGoDeeper) {
			text.append(text.length() > 0 ? " - " : "").append("origin found, Blame (go deeper) is possible");
		}
		return text.toString();
	}

	private static void addLegend(Composite parent, Font font, ColorScheme colors, HighlightType type, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setFont(font);
		label.setText(" " + text + " ");
		label.setBackground(MarkerColumn.getColor(type, colors, false, false));
	}
}
