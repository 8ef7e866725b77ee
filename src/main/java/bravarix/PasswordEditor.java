/*
 * Maps between the entry's stored password and the editor's text. The stored password may be null.
 * A missing password reads as an empty string, and an empty one is stored as null.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets a page show and change a stored password.
 */
public final class PasswordEditor {
	private final PasswordEntry entry;

	public PasswordEditor(@NotNull PasswordEntry entry, @Nullable ErrorHandler owner) {
		this.entry = entry;
	}

	@NotNull
	public String getPassword() {
		String password = entry.getPassword();
		return password != null ? password : "";
	}

	public void setPassword(@NotNull String password) {
		entry.setPassword(password.isEmpty() ? null : password);
	}
}
