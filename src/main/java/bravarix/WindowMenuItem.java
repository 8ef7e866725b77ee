/*
 * Menu action that switches to one frame. Its label is the frame's title, and it is a radio item
 * selected for the menu's own frame. A frame that is already disposed is not activated; instead
 * the manager is told to drop disposed frames.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

final class WindowMenuItem extends Action {

    private final AbstractFrame frame;

    WindowMenuItem(@NotNull final AbstractFrame frame, final boolean selected, final boolean sub) {
        this.frame = frame;
        final String title = frame.getTitle();
        // Sub items are indented by two spaces under their parent entry.
        setName(sub ? "  " + title : title);
        setDescription("Switch to the window with the title '" + title + "'.");
        setEnabled(true);
        setRadio(true);
        setSelected(selected);
    }

    @Override
    protected void perform() {
        if (frame.isDisposed()) {
            WindowMenu.log.warn("Frame is not visible any more: " + frame);
            // Only the cleanup happens here; the menu is rebuilt elsewhere.
            frame.getWindowManager().removeDisposedFrames();
            return;
        }
        frame.activate();
    }
}
