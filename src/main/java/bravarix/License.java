package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a verified licence file; {@link #empty()} stands for no licence.
 */
public final class License {
	private static final License EMPTY = new License(null, null, LicenseState.UNREGISTERED);

	private final String licensee;
	private final String email;
	private final LicenseState state;

	private License(@Nullable final String licensee, @Nullable final String email, @NotNull final LicenseState state) {
		this.licensee = licensee;
		this.email = email;
		this.state = state;
	}

	@NotNull
	public static License empty() {
		return EMPTY;
	}

	/**
	 * @return null when there is no verified licence
	 */
	@Nullable
	public String getLicensee() {
		return licensee;
	}

	@Nullable
	public String getEmail() {
		return email;
	}

	@NotNull
	public LicenseState getState() {
		return state;
	}

	public boolean isUnregistered() {
		return licensee == null;
	}
}
