package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Charset probing of content streams. The BOM checks need a stream that supports mark/reset.
 */
public final class ByteOrderMarks {

	/** Consumes a UTF-8 byte order mark if the stream starts with one, and tells whether it did. */
	public static boolean isUtf8Bom(@NotNull InputStream in) throws IOException {
		in.mark(3);
		if (in.read() == 0xEF && in.read() == 0xBB && in.read() == 0xBF) {
			return true;
		}
		in.reset();
		return false;
	}

	public static boolean skipBom(@NotNull InputStream in) throws IOException {
		return isUtf8Bom(in);
	}

	/** Tells whether the stream starts with a UTF-16 byte order mark, without consuming it. */
	public static boolean isUtf16Bom(@NotNull InputStream in) throws IOException {
		in.mark(2);
		int first = in.read();
		int second = in.read();
		in.reset();
		return first == 0xFE && second == 0xFF || first == 0xFF && second == 0xFE;
	}

	/** Reads the rest of the stream and tells whether it is valid UTF-8. */
	public static boolean isUtf8(@NotNull InputStream in) throws IOException {
		return isUtf8(in.readAllBytes());
	}

	static boolean isUtf8(@NotNull byte[] bytes) {
		try {
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
