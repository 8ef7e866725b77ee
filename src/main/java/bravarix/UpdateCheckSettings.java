/*
 * Persists the single automatic-update-check flag under the component key "updateCheck", writing
 * and reading it as the boolean "checkEnabled".
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the program looks for a new version on its own.
 */
public final class UpdateCheckSettings implements Persistable {
	/**
	 * The flag stays true until a stored value is read.
	 */
	private boolean checkEnabled = true;

	public static void register(@NotNull ComponentRegistry registry) {
		registry.register("updateCheck", UpdateCheckSettings.class, UpdateCheckSettings::new);
	}

	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	public void setCheckEnabled(boolean checkEnabled) {
		this.checkEnabled = checkEnabled;
	}

	@Override
	public void writeTo(@NotNull XmlWriter writer) {
		writer.writeBoolean("checkEnabled", checkEnabled);
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) throws ConfigException {
		// The current value is the fallback, so a missing entry keeps it.
		checkEnabled = reader.readBoolean("checkEnabled", checkEnabled);
	}
}
