package bravarix;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * One raw line of a file (bytes without the terminator) and its byte offset; equal by content.
 */
public final class Line {

	private final long offset;
	@NotNull
	private final byte[] content;

	public Line(long offset, @NotNull byte[] content) {
		this.offset = offset;
		this.content = content;
	}

	public long getOffset() {
		return offset;
	}

	@NotNull
	public byte[] getContent() {
		return content;
	}

	@NotNull
	public byte[] getBytes() {
		return content;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Line && Arrays.equals(content, ((Line) o).content);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(content);
	}
}
