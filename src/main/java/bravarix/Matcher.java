/*
 * Tests whether a text satisfies a pattern compiled earlier by a MatcherCompiler.
 */
package bravarix;

public interface Matcher
{
    boolean matches(String text);
}
