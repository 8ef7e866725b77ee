/*
 * Holds Action instances keyed by their ActionId, filled through register and read through
 * getAction, requireAction and getActions.
 */
package bravarix;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionMap implements ActionLookup {

    private final Map actions = new HashMap();
    private final ActionLookup fallback = null;

    @Override
    @Nullable
    public Action getAction(@NotNull ActionId actionId) {
        Action action = (Action) actions.get(actionId);
        if (action == null && fallback != null) {
            action = fallback
                .getAction(actionId);
        }

        return action;
    }

    @NotNull
    public Action requireAction(@NotNull ActionId actionId) {
        // Same lookup as getAction, but a missing id fails through Assertions.check instead of
        // returning null.
        return Assertions
                .check(getAction(actionId));
    }

    public void register(@NotNull Action action) {
        // The action must already carry an id, for example one set by ActionRegistry.register; a
        // second action with the same id throws ActionException and leaves the first in place.
        final ActionId actionId = Assertions
                .check(action
                    .getActionId());

        if (actions.containsKey(actionId)) {
            throw new ActionException("Duplicate action " + actionId);
        } else {
            actions.put(actionId, action);
        }
    }

    @NotNull
    public Collection getActions() {
        // Builds a new HashSet on each call, so callers can change it without touching the map.
        final Set set = new HashSet();
        for (final Object key : actions
                .keySet()) {
            set.add(requireAction((ActionId) key));
        }

        return set;
    }
}
