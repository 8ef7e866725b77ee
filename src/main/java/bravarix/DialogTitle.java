package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The title of a file chooser dialog.
 */
public final class DialogTitle {
	private final String title;

	public DialogTitle(@NotNull final String title) {
		this.title = title;
	}

	@NotNull
	public String getTitle() {
		return title;
	}
}
