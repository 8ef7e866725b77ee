/*
 * Builds the item painter that a given node tree uses to draw its items.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface PainterFactory {
   @NotNull
   TreeItemPainter createPainter(@NotNull NodeTree tree);
}
