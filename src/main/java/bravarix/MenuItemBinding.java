/*
 * Keeps an SWT MenuItem in step with an Action. bind registers a binding as the action's observer.
 * The constructor copies the current enabled, selection, text, accelerator and icon state, and
 * propertyChanged applies later changes by property name. Menu text is rebuilt through
 * MenuTextBuilder from the item's text, the action's name and the keystroke's display text.
 */
package bravarix;

import java.util.Objects;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.KeyStroke;
import com.miratra.dock.gui.MenuTextBuilder;

final class MenuItemBinding implements ActionObserver {

    private static final Logger log = LoggerFactory.getLogger("q.actions");

    private final MenuItem item;
    private final Action action;
    private final boolean showIcon;

    public static void bind(@NotNull final MenuItem item, @NotNull final Action action, final boolean showIcon) {
        // The action's observer list is what holds the new binding.
        action.addObserver(new MenuItemBinding(item, action, showIcon));
    }

    private MenuItemBinding(@NotNull final MenuItem item, @NotNull final Action action, final boolean showIcon) {
        this.item = item;
        this.action = action;
        this.showIcon = showIcon;

        item.setEnabled(action.isEnabled());
        // Selection is copied only for selectable actions; switching Selectable later throws in
        // propertyChanged.
        if (action.isSelectable()) {
            item.setSelection(action.isSelected());
        }

        final String name = action.getName();
        final String tooltip = action.getTooltip();

        updateKeyStroke();
        updateIcon();

        // Debug-only checks: an equal name and tooltip, including both null, logs the first error,
        // and a null or empty tooltip skips the period check.
        if (ActionDebug.isEnabled()) {
            if (Objects.equals(name, tooltip)) {
                log.error("action '" + ActionDebug.describe(action) + "': same name and tooltip ('" + name + "')");
            } else if (!"".equals(tooltip) && tooltip != null && !tooltip.endsWith(".")) {
                log.error("tooltip for '" + ActionDebug.describe(action) + "' ('" + name + "') does not end with period");
            }
        }
    }

    @Override
    public void propertyChanged(@NotNull final String propertyName) {
        // A disposed item is noticed lazily: on the next property change the binding unregisters
        // itself and ignores that change.
        if (item.isDisposed()) {
            action
                .removeObserver(this);
            return;
        }

        // Property names are compared exactly, so case matters; unrecognised names are ignored.
        if (propertyName.equals("Keystroke")) {
            updateKeyStroke();
        } else if (propertyName.equals("Enabled")) {
            item.setEnabled(action
                    .isEnabled());
        } else if (propertyName.equals("Name")) {
            // A name change rebuilds the text only; unlike updateKeyStroke, it does not call
            // AcceleratorText.apply.
            applyAccelerator();
        } else if (propertyName.equals("icon")) {
            updateIcon();
        } else if (propertyName.equals("Selected")) {
            final boolean selected = action
                .isSelected();
            item.setSelection(selected);
        } else if (propertyName.equals("Selectable")) {
            throw new ActionException("The Selectable option must not be switched after having created components from the action!");
        }
    }

    private void updateIcon() {
        // With showIcon false the image is never set, neither at creation nor on icon changes.
        if (!showIcon) {
            return;
        }
        item
            .setImage(action
                    .getIcon());
    }

    private void updateKeyStroke() {
        // The text is updated first, then AcceleratorText.apply receives the combined key bits.
        final int keyModifiers = applyAccelerator();
        AcceleratorText
            .apply(item, keyModifiers);
    }

    private int applyAccelerator() {
        final KeyStroke stroke = action
            .getKeyStroke();
        // Key code and modifier bits are OR-ed into one int; zero stands for no stroke, and then
        // the accelerator text is empty.
        final int keyModifiers = stroke != null ? stroke.getKeyCode() | stroke.getModifiers() : 0;

        try {
            final MenuTextBuilder builder = new MenuTextBuilder();
            builder
                .setText(item
                        .getText());
            builder
                .setLabel(StringUtils.toMenuText(action
                            .getName()));
            builder
                .setAccelerator(keyModifiers != 0 ? stroke.getDisplayText() : "");

            item
                .setText(builder
                        .build());
            return keyModifiers;
        } catch (final ActionException ex) {
            // Rewraps a builder failure using the stroke's string form as the message, which is
            // "null" when there is no stroke.
            throw new ActionException(String.valueOf(stroke), ex);
        }
    }
}
