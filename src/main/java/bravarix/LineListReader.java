package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a whole stream into its lines.
 */
public final class LineListReader {

	private static final byte[] DEFAULT_SEPARATORS = new byte[0];

	/** Splits at \n, \r\n and \r. */
	@NotNull
	public static LineList read(@NotNull InputStream in) {
		return read(in, DEFAULT_SEPARATORS);
	}

	/**
	 * Splits at each of the given separator bytes, or at \n, \r\n and \r when none are given.
	 */
	@NotNull
	public static LineList read(@NotNull InputStream in, @NotNull byte[] separators) {
		byte[] data;
		try {
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new GitException(e);
		}
		LineList lines = new LineList();
		int start = 0;
		for (int i = 0; i < data.length; i++) {
			boolean separator = separators.length == 0 ? data[i] == '\n' || data[i] == '\r' : contains(separators, data[i]);
			if (separator) {
				lines.add(new Line(start, Arrays.copyOfRange(data, start, i)));
				if (separators.length == 0 && data[i] == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
					i++;
				}
				start = i + 1;
			}
		}
		if (start < data.length) {
			lines.add(new Line(start, Arrays.copyOfRange(data, start, data.length)));
		}
		return lines;
	}

	private static boolean contains(byte[] bytes, byte b) {
		for (byte candidate : bytes) {
			if (candidate == b) {
				return true;
			}
		}
		return false;
	}
}
