/*
 * Compiles glob patterns into WildcardMatcher instances. Each pattern becomes a prefix match by
 * adding "*", unless it already ends in "*" or "?".
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class GlobCompiler
    implements MatcherCompiler
{
    /**
     * The shared instance wraps this compiler in TrailingSpaceCompiler, which adjusts trailing
     * spaces before patterns get here.
     */
    @NotNull
    public final static MatcherCompiler DEFAULT = new TrailingSpaceCompiler(new GlobCompiler());

    /**
     * The constructor is private, so instances come only through DEFAULT.
     */
    private GlobCompiler()
    {
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull final String pattern)
    {
        if (pattern == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (pattern.endsWith("*") || pattern.endsWith("?"))
        {
            final WildcardMatcher results = new WildcardMatcher(pattern);
            if (results == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return results;
        }

        // For example, "abc" becomes "abc*", so it matches any text that starts with abc.
        final WildcardMatcher results = new WildcardMatcher(pattern + '*');
        if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return results;
    }
}
