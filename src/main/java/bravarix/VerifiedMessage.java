package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A verified licence: its content and the original bytes, which are stored as the licence file.
 */
public final class VerifiedMessage {
	private final License content;
	private final byte[] data;

	VerifiedMessage(@NotNull final License content, @NotNull final byte[] data) {
		this.content = content;
		this.data = data;
	}

	@NotNull
	public Object getContent() {
		return content;
	}

	@NotNull
	public Object getData() {
		return data;
	}
}
