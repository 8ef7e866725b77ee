/*
 * Keeps per-table column widths in insertion order and saves them as a list of Columns elements,
 * each holding a table key and its widths as one comma-separated string. register makes Columns
 * known under "Columns" so the reader can rebuild them, and read then replaces the whole map.
 */
package com.miratra.dock.gui;

import bravarix.ComponentRegistry;
import bravarix.ConfigException;
import bravarix.Persistable;
import bravarix.XmlReader;
import bravarix.XmlWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The column widths of tables by table key, stored as a list of "Columns" elements.
 */
public final class ColumnSettings {
	private final Map<String, int[]> widths = new LinkedHashMap<>();

	static void register(@NotNull ComponentRegistry registry) {
		// This registration must happen before read can build Columns objects from a settings
		// file.
		registry.register("Columns", Columns.class, Columns::new);
	}

	@Nullable
	public int[] get(@NotNull String tableKey) {
		// Returns the stored array itself, not a copy, or null for an unknown table.
		return widths.get(tableKey);
	}

	public void put(@NotNull String tableKey, @NotNull int[] columnWidths) {
		// Copied, so later changes to the caller's array do not alter the stored widths.
		widths.put(tableKey, columnWidths.clone());
	}

	public void remove(@NotNull String tableKey) {
		widths.remove(tableKey);
	}

	public void write(@NotNull String name, @NotNull XmlWriter writer) throws ConfigException {
		List<Columns> list = new ArrayList<>();
		for (Map.Entry<String, int[]> entry : widths.entrySet()) {
			list.add(new Columns(entry.getKey(), entry.getValue()));
		}
		writer.writeList(name, list);
	}

	public void read(@NotNull String name, @NotNull XmlReader reader) throws ConfigException {
		List<Columns> list = new ArrayList<>();
		reader.readList(name, list);
		widths.clear();
		for (Columns columns : list) {
			// Replaces the map; if a table key repeats, the last entry wins.
			widths.put(columns.tableKey, columns.widths);
		}
	}

	static final class Columns implements Persistable {
		private String tableKey;
		private int[] widths;

		Columns() {
		}

		Columns(String tableKey, int[] widths) {
			this.tableKey = tableKey;
			this.widths = widths;
		}

		@Override
		public void writeTo(@NotNull XmlWriter writer) {
			StringBuilder text = new StringBuilder();
			for (int width : widths) {
				// Widths 120, 80 and 200 give "120,80,200"; an empty array gives "".
				text.append(text.length() > 0 ? "," : "").append(width);
			}
			writer.writeString("table", tableKey);
			writer.writeString("widths", text.toString());
		}

		@Override
		public void readFrom(@NotNull XmlReader reader) throws ConfigException {
			tableKey = reader.readString("table", "");
			String text = reader.readString("widths", "");
			// Splitting "" would yield one empty part that fails to parse, so an empty string
			// becomes zero widths instead.
			String[] parts = text.isEmpty() ? new String[0] : text.split(",");
			widths = new int[parts.length];
			try {
				for (int i = 0; i < parts.length; i++) {
					widths[i] = Integer.parseInt(parts[i]);
				}
			} catch (NumberFormatException ex) {
				throw new ConfigException("invalid column widths of '" + tableKey + "': " + text, ex);
			}
		}
	}
}
