package bravarix;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Decodes content into text lines: UTF-16 when it has a UTF-16 byte order mark, UTF-8 when it has a
 * UTF-8 byte order mark or is valid UTF-8, else the platform charset.
 */
public class LineDecoder {

	@NotNull
	public List<String> decode(@NotNull InputStream in) throws ContentDecodeException {
		try {
			BufferedInputStream buffered = new BufferedInputStream(in);
			boolean bom = ByteOrderMarks.isUtf8Bom(buffered);
			boolean utf16 = !bom && ByteOrderMarks.isUtf16Bom(buffered);
			byte[] content = buffered.readAllBytes();
			Charset charset = utf16 ? StandardCharsets.UTF_16 : bom || ByteOrderMarks.isUtf8(content) ? StandardCharsets.UTF_8 : Charset.defaultCharset();
			// a terminator ends a line; it does not start an empty one
			return new String(content, charset).lines().collect(Collectors.toList());
		} catch (IOException e) {
			throw new ContentDecodeException(e);
		}
	}
}
