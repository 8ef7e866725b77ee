/*
 * Turns a pattern string into a Matcher. Implementations may wrap another compiler to form a
 * chain.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface MatcherCompiler
{
    @NotNull
    Matcher compile(@NotNull String pattern);
}
