/*
 * Holds the presentation data of one declared action, with the name fixed at creation and the
 * icon, description and tooltip set later, and copies it onto Action instances when ActionRegistry
 * registers them.
 */
package bravarix;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class ActionDescriptor {

    final String name;
    private String tooltip;
    private Image icon;
    private String description;

    private ActionDescriptor(final String name) {
        this.name = name;
    }

    /**
     * Copies all four fields, including nulls when setPresentation was never called.
     */
    public void apply(final Action action) {
        action
            .setName(name);
        action
            .setTooltip(tooltip);
        action
            .setIcon(icon);
        action
            .setDescription(description);
    }

    public void setPresentation(@NotNull final Image icon, @NotNull final String description, @NotNull final String tooltip) {
        // Only the icon is checked, so presentation can be set once per descriptor.
        Assertions.check(this.icon == null);

        this.icon = icon;
        this.description = description;
        this.tooltip = tooltip;
    }

    /**
     * Called by ActionRegistry.declare with a null marker.
     */
    ActionDescriptor(final String name, final ConstructorMarker marker) {
        this(name);
    }
}
