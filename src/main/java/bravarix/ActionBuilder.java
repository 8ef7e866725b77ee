/*
 * Fluent builder returned by ActionRegistry.declare that attaches a default keystroke and an icon
 * presentation to one declared action. All keystroke methods funnel into withKeyStrokes. It
 * validates both strokes against the owner's rules, keeps the first on Mac and the second
 * elsewhere, and writes the kept one into the registry's shared keyStrokes map. withIcon forwards
 * to the action's ActionDescriptor, and every method returns this so calls can be chained.
 */
package bravarix;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.KeyStroke;

public final class ActionBuilder {

    private final ActionId actionId;
    private final ActionDescriptor descriptor;
    final ActionRegistry owner;

    private ActionBuilder(final ActionRegistry owner, @NotNull final ActionId actionId, final ActionDescriptor descriptor) {
        this.owner = owner;
        this.actionId = actionId;
        this.descriptor = descriptor;
    }

    @NotNull
    public ActionBuilder withKeyStroke(final int mask, final int key) {
        return withKeyStroke(KeyStroke.of(mask, key));
    }

    @NotNull
    public ActionBuilder withKeyStroke(@Nullable final KeyStroke keyStroke) {
        // Uses one stroke for both slots, so it is validated under primary and secondary rules and
        // applied on every platform.
        return withKeyStrokes(keyStroke, keyStroke);
    }

    @NotNull
    public ActionBuilder withKeyStrokes(final int key1, final int mask1,
                                        final int key2, final int mask2) {
        // A zero key code yields null for that slot, meaning no stroke there; each int pair is key
        // first, mask second, while KeyStroke.of takes mask first.
        return withKeyStrokes(key1 != 0 ? KeyStroke.of(mask1, key1) : null,
                              key2 != 0 ? KeyStroke.of(mask2, key2) : null);
    }

    @NotNull
    public ActionBuilder withKeyStrokes(@Nullable final KeyStroke keyStroke1,
                                        @Nullable final KeyStroke keyStroke2) {
        // Both non-null strokes are checked on every platform, not just the one kept: the first
        // under primary rules, the second under secondary rules.
        if (keyStroke1 != null) {
            checkKeyStroke(keyStroke1, true);
        }
        if (keyStroke2 != null) {
            checkKeyStroke(keyStroke2, false);
        }

        // Only the platform's stroke is stored; if it is null nothing is written, so this call
        // gives the action no default keystroke.
        final KeyStroke keyStroke = Platform.isMac()
                                    ? keyStroke1
                                    : keyStroke2;
        if (keyStroke != null) {
            // Debug-only diagnostic: prints to stderr the ActionId that ListUtils.findKey returns
            // for this stroke in owner.keyStrokes, next to this action's id; registration still
            // proceeds.
            if (ActionDebug.debug) {
                final ActionId duplicate = (ActionId) ListUtils.findKey(keyStroke, owner.keyStrokes);
                if (duplicate != null) {
                    System.err.println("*******************");
                    System.err.println("Duplicate keyStroke " + keyStroke);
                    System.err.println(duplicate
                        .toString());
                    System.err.println(actionId
                        .toString());
                    System.err.println("*******************");
                }
            }
            // put replaces any stroke already recorded for this id, so a later withKeyStroke call
            // wins.
            owner.keyStrokes.put(actionId, keyStroke);
        }

        return this;
    }

    @NotNull
    public ActionBuilder withIcon(@NotNull final Image image, @NotNull final String description,
                                  @NotNull final String tooltip) {

        // ActionDescriptor asserts that no icon was set before, so this can succeed once per
        // declared action.
        descriptor.setPresentation(image, description, tooltip);
        return this;
    }

    /**
     * Asserts the key code passes ActionRegistry.isAllowedInDefaultKeyStroke; for the primary
     * stroke it also rejects INSERT and three specific Command-based combinations, with failures
     * raised through Assertions.check.
     */
    private void checkKeyStroke(final KeyStroke keyStroke, final boolean primary) {
        final int keyCode = keyStroke
            .getKeyCode();
        Assertions.check(owner.isAllowedInDefaultKeyStroke(keyCode, primary),
                keyCode + " should not be used by default (action id: " + actionId
            .toString() + ")");
        if (primary) {
            Assertions.check(keyCode != SWT.INSERT);
            Assertions.check(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND, ',')));
            Assertions.check(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND, 'H')));
            Assertions.check(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.ALT, 'H')));
        }
    }

    /**
     * Package-level entry used by ActionRegistry.declare; the marker argument, passed as null
     * there, only selects this constructor over the private one.
     */
    ActionBuilder(final ActionRegistry owner, final ActionId actionId, final ActionDescriptor descriptor,
                  final ConstructorMarker marker) {
        this(owner, actionId, descriptor);
    }
}
