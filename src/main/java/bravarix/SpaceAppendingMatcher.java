/*
 * Matcher that adds one space to every text before passing it to the wrapped matcher. It pairs
 * with patterns that TrailingSpaceCompiler compiled with a trailing space.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class SpaceAppendingMatcher
    extends DelegatingMatcher
{
    final TrailingSpaceCompiler compiler;

    SpaceAppendingMatcher(final TrailingSpaceCompiler outer, final Matcher matcher)
    {
        super(matcher);

        compiler = outer;
    }

    @Override
    public boolean matches(@NotNull final String text)
    {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // For example, text "foo" is tested as "foo ", so a pattern ending in a space can match a
        // text that has no trailing space.
        return super.matches(text + ' ');
    }
}
