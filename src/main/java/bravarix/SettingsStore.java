package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A persistent key/value store of small UI state, e.g. "q.inlinehelp.&lt;key&gt;.visible".
 */
public interface SettingsStore {
	boolean getBoolean(@NotNull String key, boolean defaultValue);

	void setBoolean(@NotNull String key, boolean value);

	@NotNull
	Set<String> getKeys(@NotNull String prefix);
}
