/*
 * Builds the renderer a line table uses to turn each line value into display text.
 */
package bravarix;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public final class LineRenderers {
	private LineRenderers() {
	}

	/** Shows a line (String, or UTF-8 bytes) without its line terminator. */
	@NotNull
	public static LineTable.LineRenderer forLines(@NotNull LineTable table) {
		return line -> {
			String text = line instanceof byte[] bytes ? new String(bytes, StandardCharsets.UTF_8) : String.valueOf(line);
			int end = text.length();
			// Strips every trailing CR and LF, e.g. "a\r\n" becomes "a".
			while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
				end--;
			}
			return text.substring(0, end);
		};
	}
}
