package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the Browse button of a {@link FileField} asks for a file: the extension filter and the chooser's text.
 */
public final class FileFieldOptions {
	private final FileFilter filter;
	private final String dialogText;
	private final boolean directories;

	private FileFieldOptions(@Nullable final FileFilter filter, @Nullable final String dialogText, final boolean directories) {
		this.filter = filter;
		this.dialogText = dialogText;
		this.directories = directories;
	}

	/**
	 * @param pathHook a path handler or dialog title of the caller; the chooser's title is the dialog text
	 */
	@NotNull
	public static FileFieldOptions create(@Nullable final FileFilter filter, @Nullable final Object pathHook, @Nullable final String dialogText) {
		return new FileFieldOptions(filter, dialogText, false);
	}

	@NotNull
	static FileFieldOptions forDirectories(@Nullable final String dialogText) {
		return new FileFieldOptions(null, dialogText, true);
	}

	@Nullable
	public FileFilter getFilter() {
		return filter;
	}

	@Nullable
	public String getDialogText() {
		return dialogText;
	}

	public boolean isDirectories() {
		return directories;
	}
}
