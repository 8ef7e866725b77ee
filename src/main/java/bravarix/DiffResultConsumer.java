/*
 * Receives one change set's computed file comparison; it is also disposable.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface DiffResultConsumer extends com.miratra.dock.gui.Disposable {
    void onResult(@NotNull ChangeSet change, @NotNull CompareFile file);
}
