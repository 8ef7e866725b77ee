package bravarix;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceLoader {
	private ResourceLoader() {
	}

	/**
	 * Finds a class path resource by its absolute path, next to anchor or else through the thread's class loader;
	 * null if there is none.
	 */
	@Nullable
	public static URL find(@NotNull final Class<?> anchor, @NotNull final String absolutePath) {
		final URL url = anchor.getResource(absolutePath);
		if (url != null) {
			return url;
		}
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader.getResource(absolutePath.substring(1)) : null;
	}
}
