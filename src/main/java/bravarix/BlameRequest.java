package bravarix;

import java.io.File;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a window is to open: a file (null for an empty window), its encoding, the anchor commit and the line.
 * It travels to a running instance as four text arguments, an absent value as an empty one, the file name made absolute in the
 * sender's working directory.
 */
public final class BlameRequest {
	private final String fileName;
	private final Charset encoding;
	private final String commit;
	private final Integer lineNumber;

	private BlameRequest(final String fileName, final Charset encoding, final String commit, final Integer lineNumber) {
		this.fileName = fileName;
		this.encoding = encoding;
		this.commit = commit;
		this.lineNumber = lineNumber;
	}

	/**
	 * @throws IllegalArgumentException for an unsupported charset
	 */
	@NotNull
	public static BlameRequest create(@Nullable final String fileName, @Nullable final String charsetName, @Nullable final String commit,
		@Nullable final Integer line) {
		return new BlameRequest(fileName, charsetName != null ? Charset.forName(charsetName) : null, commit, line);
	}

	@NotNull
	public static String[] toArguments(@NotNull final BlameRequest request) {
		return new String[] {
			request.fileName != null ? new File(request.fileName).getAbsolutePath() : "",
			request.encoding != null ? request.encoding.name() : "",
			emptyIfNull(request.commit),
			request.lineNumber != null ? request.lineNumber.toString() : ""
		};
	}

	/**
	 * @return the request of the four arguments, or null if they are malformed
	 */
	@Nullable
	public static BlameRequest parse(@NotNull final String[] args) {
		if (args.length != 4) {
			return null;
		}
		try {
			return create(nullIfEmpty(args[0]), nullIfEmpty(args[1]), nullIfEmpty(args[2]), args[3].isEmpty() ? null : Integer.valueOf(args[3]));
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Nullable
	public String getFileName() {
		return fileName;
	}

	@Nullable
	public Charset getEncoding() {
		return encoding;
	}

	@Nullable
	public String getCommit() {
		return commit;
	}

	@Nullable
	public Integer getLineNumber() {
		return lineNumber;
	}

	private static String emptyIfNull(final String value) {
		return value != null ? value : "";
	}

	private static String nullIfEmpty(final String value) {
		return value.isEmpty() ? null : value;
	}
}
