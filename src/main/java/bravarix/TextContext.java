/*
 * Each distinct line text is tokenized once and kept in a HashMap that only grows. tokenize
 * re-points the one shared SourceBuffer at each line, so an instance serves one caller at a time.
 */
package bravarix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Splits lines into tokens for similarity matching: runs of letters, digits and underscores, and
 * every other non-whitespace character on its own. Results are cached per line text.
 */
public final class TextContext {

	@NotNull
	private final SourceBuffer buffer;
	private final Map<String, TokenizedLine> cache = new HashMap<>();

	public TextContext(@NotNull SourceBuffer buffer) {
		this.buffer = buffer;
	}

	@NotNull
	public TokenizedLine get(@NotNull String line) {
		return cache.computeIfAbsent(line, this::tokenize);
	}

	@NotNull
	private TokenizedLine tokenize(@NotNull String line) {
		buffer.reset(new StringSource(line));
		List<String> tokens = new ArrayList<>();
		List<Integer> offsets = new ArrayList<>();
		while (buffer.hasNext()) {
			// Taken before next() advances, so the offset marks the token's first character.
			int offset = buffer.getPosition();
			char c = buffer.next();
			if (Character.isWhitespace(c)) {
				continue;
			}
			StringBuilder token = new StringBuilder().append(c);
			if (isWordChar(c)) {
				while (buffer.hasNext() && isWordChar(buffer.peek())) {
					token.append(buffer.next());
				}
			}
			tokens.add(token.toString());
			offsets.add(offset);
		}
		// Example: "a_b+ 1" gives tokens a_b, +, 1 at offsets 0, 3, 5; an empty or all-whitespace
		// line gives empty arrays.
		return new TokenizedLine(tokens.toArray(new String[0]), offsets.stream().mapToInt(Integer::intValue).toArray());
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
