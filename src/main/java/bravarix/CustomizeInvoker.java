/*
 * Dialog callback that runs the owning action's performCustomize and then fires the
 * "settings.accelerators" settings event.
 */
package bravarix;

/**
 * Invokes {@link CustomizeAction#performCustomize()} and has accelerators.xml saved.
 */
class CustomizeInvoker extends DialogCallback
{
	final CustomizeAction owner;

	CustomizeInvoker(CustomizeAction action)
	{
		this.owner = action;
	}

	@Override
	protected void invoke()
	{
		owner.performCustomize();
		SettingsManager.events.fire("settings.accelerators");
	}
}
