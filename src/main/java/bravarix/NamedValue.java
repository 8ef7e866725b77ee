/*
 * Value type whose identity is its name: equality and hash come from the name, and visit writes
 * the name to a TextSink.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.TextSink;

public class NamedValue {

    protected final @NotNull String name;

    public NamedValue(@NotNull final String name) {
        this.name = name;
    }

    @Override
    public final int hashCode() {
        return name
            .hashCode();
    }

    @Override
    public final boolean equals(final Object obj) {
        // Requires the exact same runtime class, so a subclass instance with the same name is not
        // equal; hashCode stays consistent because equal objects share a name.
        if (obj != null && obj.getClass() == getClass()) {
            return name
                .equals(((NamedValue) obj).name);
        }

        return false;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    public int length() {
        return name
            .length();
    }

    /**
     * The column is not used; the whole name is written.
     */
    public void visit(final int column, @NotNull final TextSink output) {
        output
            .accept(name);
    }
}
