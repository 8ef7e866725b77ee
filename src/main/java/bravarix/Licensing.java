package bravarix;

import org.jetbrains.annotations.NotNull;

final class Licensing {
	private Licensing() {
	}

	/**
	 * The e-mail address of the current licence, "" when there is none.
	 */
	@NotNull
	static String getEmail() {
		final Application application = Application.getInstance();
		final String email = application != null ? application.getLicenseManager().getLicense().getEmail() : null;
		return email != null ? email : "";
	}
}
