/*
 * Base for the layouts a CardPanel uses to show one child control at a time. Subclasses keep track
 * of that child and size and place all of the panel's children.
 */
package bravarix;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.Nullable;

abstract class AbstractCardLayout extends Layout {

    @Nullable
    public abstract Control getCurrentControl();

    public abstract void setCurrentControl(@Nullable final Control currentControl);

    @Override
    public abstract Point computeSize(final Composite parent, final int wHint, final int hHint, final boolean flushCache);

    @Override
    public abstract void layout(final Composite composite, final boolean flushCache);
}
