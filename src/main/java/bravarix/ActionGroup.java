package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The commands one window or tool bar owns: each registered action gets its id, presentation and key stroke.
 */
public abstract class ActionGroup {
	private final ActionRegistry registry;
	private final KeyMapApplier keyMap;
	private final ActionMap actions = new ActionMap();

	protected ActionGroup(@NotNull final ActionRegistry registry, @NotNull final ActionGroupId groupId, @NotNull final KeyStrokeMappingStore keyStrokeMappings) {
		this.registry = registry;
		keyMap = new KeyMapApplier(keyStrokeMappings, registry);
	}

	protected void registerAction(@NotNull final ActionId actionId, @NotNull final Action action) {
		registry.register(action, actionId);
		keyMap.bindKeyStroke(action);
		actions.register(action);
	}

	/**
	 * Binds the key strokes anew, e.g. after they were customized.
	 */
	protected void rebindKeyStrokes(@NotNull final KeyStrokeMappingStore keyStrokeMappings) {
		keyMap.load(keyStrokeMappings, registry);
		for (final Object action : actions.getActions()) {
			keyMap.bindKeyStroke((Action) action);
		}
	}

	@NotNull
	public ActionMap getActions() {
		return actions;
	}
}
