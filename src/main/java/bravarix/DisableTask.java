/*
 * Action that, when performed, switches the given LogMenuController off through its static
 * setEnabled.
 */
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
	protected void perform()
	{
		LogMenuController.setEnabled(controller, false);
	}
}
