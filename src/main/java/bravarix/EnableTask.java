/*
 * Action that, when performed, switches the given LogMenuController on through setEnabled.
 */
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
	protected void perform()
	{
		LogMenuController.setEnabled(controller, true);
	}
}
