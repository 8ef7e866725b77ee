package bravarix;

class DisableTask
	extends Action
{

	final LogMenuController controller;

	DisableTask(final LogMenuController controller)
	{
		this.controller = controller;
	}

	@Override
	protected void execute()
	{
		LogMenuController.setEnabled(controller, false);
	}
}
