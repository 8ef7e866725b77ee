package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a content stream, decodes it into text lines and appends them to a list.
 */
public final class LineCollector {

	@FunctionalInterface
	public interface StreamOpener {
		@NotNull
		InputStream open() throws ContentReadException;
	}

	public static void collect(@NotNull LineDecoder decoder, @NotNull List<String> out, @NotNull StreamOpener opener) throws ContentReadException, ContentDecodeException {
		try (InputStream in = opener.open()) {
			out.addAll(decoder.decode(in));
		} catch (ContentReadException | ContentDecodeException e) {
			throw e;
		} catch (IOException e) {
			throw new ContentReadException(e);
		}
	}
}
