package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ProductTexts {
	private ProductTexts() {
	}

	/**
	 * @return the online services that connect through the proxy
	 */
	@NotNull
	public static String getServicesDescription() {
		return "license requests, the update check, crash and bug reports and the author avatars";
	}
}
