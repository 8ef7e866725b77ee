/*
 * Accelerator panel for the customize dialog: each message the panel reports is shown in that
 * dialog through setMessage.
 */
package bravarix;

/**
 * Forwards panel messages to the dialog.
 */
class CustomizeAcceleratorsPanel extends AcceleratorPanel
{
	final CustomizeAcceleratorsDialog dialog;

	CustomizeAcceleratorsPanel(CustomizeAcceleratorsDialog dialog, ShortcutStore shortcutStore, ActionRegistry registry, ErrorHandler errorHandler)
	{
		super(shortcutStore, registry, errorHandler);
		this.dialog = dialog;
	}

	@Override
	protected void onMessage(String message)
	{
		dialog.setMessage(message);
	}
}
