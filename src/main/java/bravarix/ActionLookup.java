/*
 * Contract for resolving an ActionId to its Action, or to null when none is known.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionLookup {

    @Nullable
    Action getAction(@NotNull ActionId actionId);
}
