/*
 * Persistable holder of keystroke overrides per ActionId. register binds its XML element names to
 * factories. writeTo turns the map into KeyStrokeEntry objects written in sorted order under one
 * list element, and readFrom rebuilds the map from that list. KeyMapApplier reads it through
 * getMapping and replaces it through setMapping.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.KeyStroke;

public final class KeyStrokeMappingStore implements Persistable {

    public static void register(final ComponentRegistry registry) {
        // Registers both types under element names, then two aliases through registerAlias.
        registry.register("KeyStrokes", KeyStrokeMappingStore.class, new KeyStrokeMappingFactory());
        registry.register("KeyStroke", KeyStrokeEntry.class, new KeyStrokeEntryFactory());

        registry.registerAlias("Accelerators");
        registry
            .registerAlias("Accelerator");
    }

    private final Map<ActionId, KeyStroke> mapping = new HashMap<>();

    public Map<ActionId, KeyStroke> getMapping() {
        // Read-only live view; changes go through setMapping.
        return Collections.unmodifiableMap(mapping);
    }

    public void setMapping(@NotNull final Map<ActionId, KeyStroke> mapping) {
        // Replaces everything: old entries are cleared before the new ones are copied in.
        this.mapping.clear();
        this.mapping.putAll(mapping);
    }

    @Override
    public void writeTo(@NotNull final XmlWriter writer) throws ConfigException {
        final List<KeyStrokeEntry> list = new ArrayList<>(mapping
                .size());

        for (final Map.Entry<ActionId, KeyStroke> entry : mapping.entrySet()) {
            list.add(new KeyStrokeEntry(entry.getKey(), entry.getValue()));
        }

        // Sorted with KeyStrokeComparator so the written order does not follow HashMap iteration
        // order.
        Collections.sort(list, new KeyStrokeComparator(this));
        writer
            .writeList("id-keystroke-mapping", list);
    }

    @Override
    public void readFrom(@NotNull final XmlReader reader) throws ConfigException {
        final List<KeyStrokeEntry> list = new ArrayList<>();
        reader
            .readList("id-keystroke-mapping", list);

        // Cleared only after readList returns, so a ConfigException thrown while reading leaves
        // the old mapping intact; if two entries share an id, the later one wins.
        mapping
            .clear();
        for (final KeyStrokeEntry entry : list) {
            mapping.put(entry.getActionId(), entry.getKeyStroke());
        }
    }
}
