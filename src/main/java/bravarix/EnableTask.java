package bravarix;

class EnableTask
	extends Action
{

	final LogMenuController controller;

	EnableTask(final LogMenuController controller)
	{
		this.controller = controller;
	}

	@Override
	protected void execute()
	{
		LogMenuController.setEnabled(controller, true);
	}
}
