/*
 * Contract for resolving an ActionId to its display name; ActionRegistry implements it.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface ActionNamer {

    @NotNull
    String getName(@NotNull ActionId id);
}
