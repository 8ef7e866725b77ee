/*
 * Writes the bound LogOption's value into the preferences store when an option is picked. Option
 * -1 and an enabled controller both leave the store untouched.
 */
package bravarix;

final class LogOptionHandler
	implements OptionHandler
{

	final LogMenuController controller;
	final LogPreferences preferences;
	final LogOption logOption;

	LogOptionHandler(final LogMenuController controller, final LogPreferences preferences, final LogOption option)
	{
		this.controller = controller;
		this.preferences = preferences;
		logOption = option;
	}

	@Override
	public void handleOption(final int option)
	{
		if (option == -1)
		{
			return;
		}
		// The store is written only while the controller reports itself disabled.
		if (!controller.isEnabled())
		{
			preferences.getStore()
				.put(logOption.getValue());
			return;
		}
		else
		{
			return;
		}
	}
}
