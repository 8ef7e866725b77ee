package bravarix;

import org.jetbrains.annotations.NotNull;

/** Watches a group of LineTables for text setting changes (font, tab width, zoom, wrap). */
public abstract class ChangeGroup {
	private final LineTable[] tables;

	protected ChangeGroup(@NotNull LineTable... tables) {
		this.tables = tables;
		for (LineTable table : tables) {
			table.addSettingsListener(this::onChanged);
		}
	}

	protected abstract void onChanged();

	/** The settings of the group, as shown by its first table. */
	public SettingsGroupState getState() {
		LineTable first = tables[0];
		return new SettingsGroupState(first.getTabWidth(), first.getZoom(), first.isWrap());
	}
}
