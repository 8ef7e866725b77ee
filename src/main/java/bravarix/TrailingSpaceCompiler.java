/*
 * Gives a pattern's trailing spaces a meaning. A pattern ending in a space is compiled with
 * exactly one space after the adjusted pattern, and each tested text then gets a space added by
 * SpaceAppendingMatcher. Other patterns get a trailing "*" unless they already end in a wildcard,
 * and then go to the wrapped compiler.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class TrailingSpaceCompiler
    extends DelegatingMatcherCompiler
{
    public TrailingSpaceCompiler(@NotNull final MatcherCompiler delegate)
    {
        super(delegate);
        if (delegate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull final String pattern)
    {
        if (pattern == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The space form is chosen from the raw pattern, but it is dropped when the adjusted
        // pattern ends in "*", since that already allows anything after it.
        boolean addTrailingSpace = pattern.endsWith(" ");
        String adjust = StringUtils.strip(pattern, "", " ");
        if (adjust.endsWith("*"))
        {
            addTrailingSpace = false;
        }

        if (addTrailingSpace)
        {
            // Both sides end in a space: one is put back on the pattern here, and the matcher adds
            // one to each text. So text "foo" is tested as "foo " against a pattern ending in "foo
            // ".
            final SpaceAppendingMatcher results = new SpaceAppendingMatcher(this, super.compile(adjust + ' '));
            if (results == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return results;
        }

        // For example, "ab" becomes "ab*", while "a?" and "a*" stay unchanged.
        if (!adjust.endsWith("*") && !adjust.endsWith("?"))
            adjust = adjust + '*';
        final Matcher matcher = super.compile(adjust);
        if (matcher == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return matcher;
    }
}
