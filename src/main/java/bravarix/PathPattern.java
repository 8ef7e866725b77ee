package bravarix;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * A wildcard pattern of file paths (see {@link WildcardMatcher}), optionally ignoring case.
 */
public final class PathPattern implements Matcher {
	private final WildcardMatcher matcher;
	private final boolean caseSensitive;

	public PathPattern(@NotNull final String pattern, final boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		matcher = new WildcardMatcher(caseSensitive ? pattern : pattern.toLowerCase(Locale.ROOT));
	}

	@Override
	public boolean matches(@NotNull final String path) {
		return matcher.matches(caseSensitive ? path : path.toLowerCase(Locale.ROOT));
	}
}
