package bravarix;

/**
 * Invokes {@link CustomizeAction#performCustomize()}.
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
	}
}
