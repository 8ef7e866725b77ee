package bravarix;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * A wildcard pattern of rooted file paths (see {@link WildcardMatcher}; a leading single '*' matches in any folder), optionally ignoring case.
 */
public final class PathPattern implements Matcher {
	private final WildcardMatcher matcher;
	private final boolean caseSensitive;

	public PathPattern(@NotNull final String pattern, final boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		final String path = pattern.startsWith("*") && !pattern.startsWith("**") ? "**/" + pattern : pattern;
		matcher = new WildcardMatcher(caseSensitive ? path : path.toLowerCase(Locale.ROOT));
	}

	@Override
	public boolean matches(@NotNull final String path) {
		return matcher.matches(caseSensitive ? path : path.toLowerCase(Locale.ROOT));
	}
}
