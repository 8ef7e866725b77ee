package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One secret of the password store; settings files refer to it by its id.
 */
public final class PasswordEntry {
	private final String id;
	private String password;

	PasswordEntry(@NotNull String id, @Nullable String password) {
		this.id = id;
		this.password = password;
	}

	@NotNull
	String getId() {
		return id;
	}

	@Nullable
	public String getPassword() {
		return password;
	}

	public void setPassword(@Nullable String password) {
		this.password = password;
	}
}
