package bravarix;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Matches a whole path against a pattern: '*' is any text and '?' one character within a path segment,
 * '**' is any text across '/'.
 */
public final class WildcardMatcher implements Matcher {
	private final Pattern regex;

	public WildcardMatcher(@NotNull final String pattern) {
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			final char c = pattern.charAt(i);
			if (c == '*' && i + 1 < pattern.length() && pattern.charAt(i + 1) == '*') {
				builder.append(".*");
				i++;
			} else if (c == '*') {
				builder.append("[^/]*");
			} else if (c == '?') {
				builder.append("[^/]");
			} else {
				builder.append(Pattern.quote(String.valueOf(c)));
			}
		}
		regex = Pattern.compile(builder.toString(), Pattern.DOTALL);
	}

	@Override
	public boolean matches(final String text) {
		return regex.matcher(text).matches();
	}
}
