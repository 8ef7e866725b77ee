package bravarix;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * Splits at every character of delimiterChars; empty parts are kept only if keepEmpty is set.
	 */
	@NotNull
	public static List<String> split(@NotNull final String s, @NotNull final String delimiterChars, final boolean keepEmpty) {
		final List<String> parts = new ArrayList<>();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || delimiterChars.indexOf(s.charAt(i)) >= 0) {
				if (keepEmpty || i > start) {
					parts.add(s.substring(start, i));
				}
				start = i + 1;
			}
		}
		return parts;
	}

	@NotNull
	public static List<String> split(@NotNull final String s, @NotNull final String delimiterChars) {
		return split(s, delimiterChars, false);
	}

	/**
	 * Fills s up to width: align 0 keeps s on the left, any other value puts it on the right.
	 */
	@NotNull
	public static String pad(@NotNull final String s, final int width, final int align, final char fill) {
		if (s.length() >= width) {
			return s;
		}
		final String filler = String.valueOf(fill).repeat(width - s.length());
		return align == 0 ? s + filler : filler + s;
	}

	@NotNull
	public static String pad(@NotNull final String s, final int width, final char fill) {
		return pad(s, width, 0, fill);
	}

	/**
	 * Removes the characters of leadingChars from the start and those of trailingChars from the end.
	 */
	@NotNull
	public static String strip(@NotNull final String s, @NotNull final String leadingChars, @NotNull final String trailingChars) {
		int start = 0;
		int end = s.length();
		while (start < end && leadingChars.indexOf(s.charAt(start)) >= 0) {
			start++;
		}
		while (end > start && trailingChars.indexOf(s.charAt(end - 1)) >= 0) {
			end--;
		}
		return s.substring(start, end);
	}

	@NotNull
	public static String replace(@NotNull final String s, @NotNull final String find, @NotNull final String replacement) {
		return s.replace(find, replacement);
	}

	public static boolean isEmpty(@Nullable final String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isBlank(@Nullable final String s) {
		return s == null || s.isBlank();
	}

	@Nullable
	public static String nullIfEmpty(@Nullable final String s) {
		return isEmpty(s) ? null : s;
	}

	@Nullable
	public static String nullIfBlank(@Nullable final String s) {
		return isBlank(s) ? null : s;
	}

	@Nullable
	public static String trimToNull(@Nullable final String s) {
		return s == null ? null : nullIfEmpty(s.trim());
	}

	@NotNull
	public static String orEmpty(@Nullable final String s) {
		return s == null ? "" : s;
	}

	@NotNull
	public static String nullToEmpty(@Nullable final String s) {
		return orEmpty(s);
	}

	/**
	 * Collapses each run of white space to one space and trims the ends.
	 */
	@NotNull
	public static String normalize(@NotNull final String s) {
		return s.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Doubles '&', which SWT menus would otherwise take for a mnemonic.
	 */
	@NotNull
	public static String toMenuText(@NotNull final String s) {
		return s.replace("&", "&&");
	}

	/**
	 * Percent-encodes s as UTF-8 for a URI parameter (space as %20, as mailto: needs).
	 */
	@NotNull
	public static String urlEncode(@NotNull final String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * Appends the bytes as two-digit hex values separated by spaces.
	 */
	@NotNull
	public static StringBuilder appendBytes(@NotNull final byte[] bytes, @NotNull final StringBuilder sb) {
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb;
	}
}
