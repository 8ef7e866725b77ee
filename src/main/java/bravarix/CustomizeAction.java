package bravarix;

import com.miratra.dock.gui.DialogSizeStore;

public abstract class CustomizeAction extends Action
{
	public static final ActionId customizeKey = ActionId.of("customize");

	private KeyMapApplier accelerators;
	private ShortcutStore shortcutStore;
	private ActionRegistry menuRoot;
	private DialogSizeStore owner;
	private ErrorHandler keyMap;

	protected abstract void performCustomize();

	public static void register(ActionIdList w, ActionRegistry registry)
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
