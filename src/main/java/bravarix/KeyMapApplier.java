/*
 * Keeps the working keystroke for each ActionId by layering the user's stored overrides from
 * KeyStrokeMappingStore over the ActionRegistry defaults. load rebuilds that working map, and
 * bindKeyStroke pushes an entry onto an Action. saveChanges writes back only the entries that
 * differ from the defaults, and reset and importMapping save to the store and registry given to
 * the constructor.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.KeyStroke;

public final class KeyMapApplier {

    /**
     * Working map from ActionId to KeyStroke, filled by the constructor's load call.
     */
    private final Map current;
    private final KeyStrokeMappingStore store;
    private final ActionRegistry defaults;

    public KeyMapApplier(@NotNull final KeyStrokeMappingStore store,
                         @NotNull final ActionRegistry defaults) {
        this.current = new HashMap();
        this.store = store;
        this.defaults = defaults;
        load(store, defaults);
    }

    public void bindKeyStroke(final Action action) {
        final ActionId actionId = action
            .getActionId();
        // Actions must carry an id before binding; an id missing from the map sets a null stroke.
        if (actionId == null) {
            throw new ActionException("action-id expected: " + ActionDebug
                    .describe(action));
        }

        action.setKeyStroke((KeyStroke) current.get(actionId));
    }

    public void reset() {
        // Writes the current map to the constructor's store; it does not reload or discard current
        // entries.
        saveChanges(store, defaults);
    }

    public void saveChanges(@NotNull final KeyStrokeMappingStore store,
                            @NotNull final ActionRegistry defaults) {
        final Map defaultKeyStrokes = defaults.getKeyStrokes();

        final Map mapping = new HashMap();
        for (final ActionId actionId : (Set<ActionId>) current
                .keySet()) {
            final KeyStroke keyStroke = (KeyStroke) current
                .get(actionId);
            // Entries equal to the default are skipped, so the store holds only differences: an id
            // that defaults to Ctrl+S and still maps to it saves nothing, while a null entry over
            // a non-null default is saved as null.
            if (Objects.equals(keyStroke, defaultKeyStrokes
                    .get(actionId))) {
                continue;
            }

            mapping
                .put(actionId, keyStroke);
        }

        // setMapping replaces the store's previous contents entirely.
        store
            .setMapping(mapping);
    }

    public void load(@NotNull final KeyStrokeMappingStore store,
                     @NotNull final ActionRegistry defaults) {
        // Order matters: defaults are copied first, then stored overrides replace them, so a
        // stored entry always wins.
        current
            .clear();

        final Map defaultKeyStrokes = defaults.getKeyStrokes();
        for (final Object actionId : defaultKeyStrokes
                .keySet()) {
            current.put(actionId, defaultKeyStrokes.get(actionId));
        }

        for (final Map.Entry<ActionId, KeyStroke> entry : store.getMapping().entrySet()) {
            current.put(entry.getKey(), entry.getValue());
        }
    }

    @Nullable
    public KeyStroke getKeyStroke(@NotNull final ActionId actionId) {
        return (KeyStroke) current.get(actionId);
    }

    public void importMapping(@NotNull final Map mapping) {
        // Imported entries overwrite current ones, then reset saves the merged result.
        for (final Map.Entry entry : (Set<Map.Entry>) mapping
                .entrySet()) {
            current.put(entry.getKey(), entry.getValue());
        }

        reset();
    }
}
