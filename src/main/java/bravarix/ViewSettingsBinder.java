package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Connects the stored text-view settings to the blame and origin views: applies the stored values
 * and stores the group's changes.
 */
public final class ViewSettingsBinder {
	static final String WRAP_KEY = "text.wrap";

	private ViewSettingsBinder() {
	}

	public static void bind(@NotNull BaseWindow window, @NotNull SettingsStore store, @NotNull ActionGroup actions, @NotNull SettingsGroup group, @NotNull ErrorHandler owner) {
		group.setWrap(store.getBoolean(WRAP_KEY, false));
		group.addListener(changed -> {
			if (!changed.isDisposed()) {
				store.setBoolean(WRAP_KEY, changed.getState().wrap());
			}
		});
	}
}
