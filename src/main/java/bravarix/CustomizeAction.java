/*
 * Menu action that opens the accelerator customization dialog. register adds the customize id to
 * an action list and declares its menu label. perform hands the stored collaborators to a new
 * CustomizeAcceleratorsDialog together with a CustomizeInvoker, which calls the subclass's
 * performCustomize.
 */
package bravarix;

import com.miratra.dock.gui.WindowSettingsStore;

public abstract class CustomizeAction extends Action
{
	public static final ActionId customizeKey = ActionId.of("customize");

	private final KeyMapApplier keyMap;
	private final ShortcutStore shortcutStore;
	private final ActionRegistry registry;
	private final WindowSettingsStore windowSettings;
	private final ErrorHandler errorHandler;

	protected CustomizeAction(KeyMapApplier keyMap, ShortcutStore shortcutStore, ActionRegistry registry, WindowSettingsStore windowSettings, ErrorHandler errorHandler)
	{
		this.keyMap = keyMap;
		this.shortcutStore = shortcutStore;
		this.registry = registry;
		this.windowSettings = windowSettings;
		this.errorHandler = errorHandler;
	}

	protected abstract void performCustomize();

	public static void register(ActionList ids, ActionRegistry registry)
	{
		if (ids == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (registry == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		ids.add(customizeKey);
		registry.declare(customizeKey, Texts.menuLabel("Customize"));
	}

	@Override
	protected void perform()
	{
		// Each invocation builds a fresh dialog, so the panel is loaded from the key map again
		// every time the dialog opens.
		new CustomizeAcceleratorsDialog(keyMap, shortcutStore, registry, windowSettings, errorHandler).open(new CustomizeInvoker(this));
	}
}
