/*
 * Base matcher that forwards each match call to a wrapped matcher. Subclasses can change the text
 * and then call super.matches, as the space-appending matcher does.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public abstract class DelegatingMatcher
    implements Matcher
{
    @NotNull
    private final Matcher delegate;

    /**
     * The delegate is fixed at construction and must not be null.
     */
    protected DelegatingMatcher(@NotNull final Matcher delegate)
    {
        if (delegate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.delegate = delegate;
    }

    @Override
    public boolean matches(@NotNull final String text)
    {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return delegate.matches(text);
    }
}
