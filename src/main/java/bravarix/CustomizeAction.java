package bravarix;

import com.miratra.dock.gui.WindowSettingsStore;

public abstract class CustomizeAction extends Action
{
	public static final ActionId customizeKey = ActionId.of("customize");

	private final KeyMapApplier accelerators;
	private final ShortcutStore shortcutStore;
	private final ActionRegistry menuRoot;
	private final WindowSettingsStore owner;
	private final ErrorHandler keyMap;

	protected CustomizeAction(KeyMapApplier accelerators, ShortcutStore shortcutStore, ActionRegistry menuRoot, WindowSettingsStore owner, ErrorHandler keyMap)
	{
		this.accelerators = accelerators;
		this.shortcutStore = shortcutStore;
		this.menuRoot = menuRoot;
		this.owner = owner;
		this.keyMap = keyMap;
	}

	protected abstract void performCustomize();

	public static void register(ActionList w, ActionRegistry registry)
	{
		if (w == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (registry == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		w.add(customizeKey);
		registry.declare(customizeKey, Texts.menuLabel("Customize"));
	}

	@Override
	protected void perform()
	{
		new CustomizeAcceleratorsDialog(accelerators, shortcutStore, menuRoot, owner, keyMap).open(new CustomizeInvoker(this));
	}
}
