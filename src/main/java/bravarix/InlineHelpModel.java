/*
 * Tells whether inline help is shown, changes that, and takes the listener to call on changes.
 */
package bravarix;

import com.miratra.dock.gui.ChangeListener;

public interface InlineHelpModel {

    boolean isVisible();

    void setVisible(final boolean visible);

    void setTarget(ChangeListener target);
}
