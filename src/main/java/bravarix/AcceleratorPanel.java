/*
 * Lets the user change command key strokes in a two-column table. load copies each command id from
 * the shortcut store, with its current key stroke from the key map, into an ordered working map
 * and shows it. The read-only key field captures the next non-modifier key press, and Assign
 * stores that stroke on the selected command and takes it from any other command that holds it.
 * apply hands the working map back to the key map, so edits stay local until then. createControl
 * has to run before load, because load fills the table created there.
 */
package bravarix;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.KeyStroke;

/**
 * Edits the key strokes of the customizable commands: a table of commands, a field that captures the pressed keys
 * and the Assign button. An empty field removes the command's key stroke.
 */
public abstract class AcceleratorPanel {
	private final ShortcutStore shortcutStore;
	private final ActionRegistry registry;
	/**
	 * Working copy in the shortcut store's order; a null value means the command has no key
	 * stroke.
	 */
	private final Map<ActionId, KeyStroke> mapping = new LinkedHashMap<>();
	private Table table;
	private Text keyField;
	/**
	 * Last captured stroke, null when cleared; it stays set after Assign, so the same stroke can
	 * be assigned again.
	 */
	private KeyStroke captured;

	protected AcceleratorPanel(@NotNull final ShortcutStore shortcutStore, @NotNull final ActionRegistry registry, @NotNull final ErrorHandler errorHandler) {
		this.shortcutStore = shortcutStore;
		this.registry = registry;
	}

	@NotNull
	public static String getAssignButtonLabel() {
		return "Assign";
	}

	protected abstract void onMessage(String message);

	@NotNull
	public Control createControl(@NotNull final Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		table = new Table(panel, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		new TableColumn(table, SWT.LEFT).setText("Command");
		new TableColumn(table, SWT.LEFT).setText("Accelerator");
		// Double-click or Enter on a row moves focus to the key field, ready to capture.
		table.addListener(SWT.DefaultSelection, event -> keyField.setFocus());
		keyField = new Text(panel, SWT.BORDER | SWT.READ_ONLY);
		keyField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		keyField.addListener(SWT.KeyDown, event -> {
			// Cancels the key's normal handling, so the press is only recorded.
			event.doit = false;
			// A modifier alone, e.g. just Ctrl, is ignored and keeps the previous capture, so the
			// user can hold modifiers before pressing the main key.
			if ((event.keyCode & SWT.MODIFIER_MASK) != 0) {
				return;
			}
			// Backspace or Delete without modifiers clears the capture; with a modifier, e.g.
			// Ctrl+Delete, they become a key stroke like any other key.
			captured = event.stateMask == 0 && (event.keyCode == SWT.BS || event.keyCode == SWT.DEL) ? null : KeyStroke.of(event.stateMask, event.keyCode);
			keyField.setText(captured != null ? captured.getDisplayText() : "");
		});
		final Button assignButton = new Button(panel, SWT.PUSH);
		assignButton.setText(getAssignButtonLabel());
		assignButton.addListener(SWT.Selection, event -> assign());
		return panel;
	}

	public void load(@NotNull final KeyMapApplier keyMap) {
		// Cleared first, so commands no longer in the store drop out.
		mapping.clear();
		for (final ActionId actionId : shortcutStore.getActionIds()) {
			mapping.put(actionId, keyMap.getKeyStroke(actionId));
		}
		fillTable();
	}

	public void apply(@NotNull final KeyMapApplier keyMap) {
		// Passes the whole working map, including the nulls for cleared strokes.
		keyMap.importMapping(mapping);
	}

	private void assign() {
		final int index = table.getSelectionIndex();
		if (index < 0) {
			onMessage("Please select the command first.");
			return;
		}
		// The row's data is the command id that fillTable stored.
		final ActionId actionId = (ActionId) table.getItem(index).getData();
		for (final Map.Entry<ActionId, KeyStroke> entry : mapping.entrySet()) {
			// Keeps each stroke on one command: if Paste had Ctrl+V and Ctrl+V is assigned to
			// Copy, Paste's entry becomes null and a message names Paste. A null capture clears
			// only the selected command.
			if (captured != null && !entry.getKey().equals(actionId) && Objects.equals(entry.getValue(), captured)) {
				entry.setValue(null);
				onMessage(captured.getDisplayText() + " was removed from '" + registry.getName(entry.getKey()) + "'.");
			}
		}
		// put on an existing key keeps its place in the LinkedHashMap, so the row order and the
		// saved index stay valid.
		mapping.put(actionId, captured);
		fillTable();
		// fillTable removed all items, so the selection is restored by index.
		table.setSelection(index);
	}

	private void fillTable() {
		table.removeAll();
		for (final Map.Entry<ActionId, KeyStroke> entry : mapping.entrySet()) {
			final TableItem item = new TableItem(table, SWT.NONE);
			item.setData(entry.getKey());
			item.setText(new String[] {registry.getName(entry.getKey()), entry.getValue() != null ? entry.getValue().getDisplayText() : ""});
		}
		for (final TableColumn column : table.getColumns()) {
			// Each column is resized to fit its new contents.
			column.pack();
		}
	}
}
