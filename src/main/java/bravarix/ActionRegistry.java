/*
 * Central table of declared actions: declare records an ActionDescriptor per ActionId and returns
 * an ActionBuilder, which fills the shared keyStrokes map with default strokes. register later
 * copies a descriptor onto a live Action and tags it with the id, and getName reads names from the
 * same descriptors. isAllowedInDefaultKeyStroke decides which key codes a default stroke may use.
 */
package bravarix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class ActionRegistry implements ActionNamer {

    private final Map descriptors = new HashMap();
    /**
     * Default strokes per ActionId; package-visible because ActionBuilder writes into it directly.
     */
    final Map keyStrokes = new HashMap();
    private final Map actionIds = new HashMap();
    private final Map defaults = new HashMap(2);

    @Override
    @NotNull
    public String getName(@NotNull ActionId actionId) {
        // Asserts both that the id was declared and that its descriptor has a name.
        Assertions.check(descriptors.containsKey(actionId));
        final ActionDescriptor descriptor = (ActionDescriptor) descriptors.get(actionId);
        final String name = descriptor.name;
        Assertions.check(name, "name expected for " + actionId);
        return name;
    }

    @NotNull
    public Action register(@NotNull Action action, @NotNull ActionId actionId) {
        // Fails with ActionException for an id never passed to declare; otherwise the presentation
        // is applied before the id is set on the action.
        final ActionDescriptor descriptor = (ActionDescriptor) descriptors.get(actionId);
        if (descriptor == null) {
            throw new ActionException("undefined action " + actionId.getValue());
        }

        descriptor.apply(action);
        action.setActionId(actionId);

        return action;
    }

    @NotNull
    public Map getKeyStrokes() {
        // Read-only view over the live map, so later declarations show up in it.
        return Collections.unmodifiableMap(keyStrokes);
    }

    @NotNull
    public ActionBuilder declare(@NotNull final ActionId actionId, @NotNull final String name) {
        // Asserts no keystroke exists for the id yet; redeclaring an id that has none replaces its
        // descriptor.
        Assertions.check(!keyStrokes.containsKey(actionId));
        final ActionDescriptor descriptor = new ActionDescriptor(name, null);
        descriptors.put(actionId, descriptor);

        return new ActionBuilder(this, actionId, descriptor, null);
    }

    // whether the key code may be used in a default keystroke
    boolean isAllowedInDefaultKeyStroke(final int keyCode, boolean primary) {
        //F1-F12
        if (KeyRanges.inRange(SWT.F1, keyCode, SWT.F12)) {
            return true;
        }

        //A-Z
        if (KeyRanges.inRange(65, keyCode, 90)) {
            return true;
        }

        //0-9
        if (KeyRanges.inRange(48, keyCode, 57)) {
            return true;
        }

        // arrow keys
        if (KeyRanges.inRange(SWT.ARROW_UP, keyCode, SWT.ARROW_RIGHT)) {
            return true;
        }
        // For the primary stroke INSERT falls through to false, so only the secondary stroke may
        // use it.
        if (!primary && keyCode == SWT.INSERT) {
            // INSERT only for the secondary keystroke
            return true;
        }

        // ESC, TAB, BACKSPACE, ENTER, COMMA, PERIOD, MINUS, SPACE,
        // HOME, PAGE UP, DEL, END, PAGE DOWN
        // and keypad DIVIDE, MULTIPLY, SUBTRACT, ADD
        if (keyCode == SWT.ESC || keyCode == SWT.TAB || keyCode == SWT.BS
                || keyCode == SWT.CR || keyCode == ',' || keyCode == '.'
                || keyCode == '-' || keyCode == ' '
                || keyCode == SWT.HOME || keyCode == SWT.PAGE_UP
                || keyCode == SWT.DEL || keyCode == SWT.END
                || keyCode == SWT.PAGE_DOWN || keyCode == SWT.KEYPAD_DIVIDE
                || keyCode == SWT.KEYPAD_MULTIPLY || keyCode == SWT.KEYPAD_SUBTRACT
                || keyCode == SWT.KEYPAD_ADD) {
            return true;
        }

        // Everything else is rejected: lowercase 'a' has code 97, outside 65 to 90, and '/' has
        // code 47, just below 48, so both return false.
        return false;
    }
}
