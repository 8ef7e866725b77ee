/*
 * Notified when a frame opens and when it closes.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface WindowListener {

    void windowOpened(@NotNull AbstractFrame frame);

    void windowClosed(@NotNull AbstractFrame frame);
}
