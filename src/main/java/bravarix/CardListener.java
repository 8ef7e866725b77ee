/*
 * Callback told which control a CardPanel has just shown, or null for none.
 */
package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

public interface CardListener {

    void cardShown(@Nullable final Control control);
}
