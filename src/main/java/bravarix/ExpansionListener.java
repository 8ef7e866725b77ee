/*
 * Callback told which node was affected whenever a tree node expands or collapses.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface ExpansionListener {
   void nodeExpanded(@NotNull TreeNode node);

   void nodeCollapsed(@NotNull TreeNode node);
}
