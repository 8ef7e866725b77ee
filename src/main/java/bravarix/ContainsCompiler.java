/*
 * Compiles a pattern so it can match anywhere in a text. A leading "*" is put in front of the
 * pattern, and the pattern then goes to the compiler chain given at construction.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ContainsCompiler
    extends DelegatingMatcherCompiler
{

    /**
     * The default chain puts this prefixing step in front of GlobCompiler.DEFAULT. Those later
     * steps add a trailing "*" when the pattern ends in neither wildcard.
     */
    public final static MatcherCompiler DEFAULT = new ContainsCompiler(GlobCompiler.DEFAULT);

    public ContainsCompiler(@NotNull final MatcherCompiler delegate)
    {
        super(delegate);
        if (delegate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull String pattern)
    {
        if (pattern == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A pattern that already starts with "*" or "?" is left as it is. For example, "foo"
        // becomes "*foo" but "?oo" stays unchanged.
        if (!pattern.startsWith("*") && !pattern.startsWith("?"))
        {
            pattern = "*" + pattern;
        }

        // super.compile goes through the compiler chain set up in the constructor, so the returned
        // matcher comes from that chain.
        final Matcher matcher = super.compile(pattern);
        if (matcher == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return matcher;
    }
}
