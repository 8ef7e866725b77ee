package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A dockable view of a key with its title text, help path and shared context.
 */
public final class DefaultView implements View {
	private final String key;
	private final String text;
	private final String path;
	private final ViewContext context;
	private final BravaRixOptions settings;
	private final ErrorHandler errorHandler;

	public DefaultView(@NotNull final String key, @NotNull final String text, @NotNull final String path, @NotNull final ViewContext context, @NotNull final BravaRixOptions settings, @NotNull final ErrorHandler errorHandler) {
		this.key = key;
		this.text = text;
		this.path = path;
		this.context = context;
		this.settings = settings;
		this.errorHandler = errorHandler;
	}
}
