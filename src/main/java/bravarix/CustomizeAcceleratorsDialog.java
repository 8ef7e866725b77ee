/*
 * Shows a modal, resizable dialog in which the accelerators of menu actions are reassigned through
 * a CustomizeAcceleratorsPanel. The panel is built in the constructor and fills the dialog area in
 * createDialogArea, where it is loaded from the key map. okPressed writes the panel's changes back
 * to the key map before the base class finishes.
 */
package bravarix;

import com.miratra.dock.gui.WindowSettingsStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class CustomizeAcceleratorsDialog extends BaseDialog
{
	private final AcceleratorPanel chooser;
	private final KeyMapApplier keyMap;

	public CustomizeAcceleratorsDialog(KeyMapApplier keyMap, ShortcutStore shortcutStore, ActionRegistry registry, WindowSettingsStore owner, ErrorHandler errorHandler)
	{
		super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Customize Accelerators", "Double click on the menu item for which the accelerator should be changed, then press the accelerator keys and click the " + AcceleratorPanel.getAssignButtonLabel() + " button.", errorHandler);
		if (keyMap == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (shortcutStore == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (registry == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (owner == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (errorHandler == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		this.keyMap = keyMap;
		setOkButtonText("Customize");
		// Restores a stored dialog size under the key "customize" from the owner's window
		// settings.
		restoreSize("customize", 600, owner);
		// The panel must exist before createDialogArea runs, since that method uses it without a
		// null check.
		this.chooser = new CustomizeAcceleratorsPanel(this, shortcutStore, registry, errorHandler);
	}

	@Override
	protected Control createDialogArea(Composite composite)
	{
		if (composite == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		Control control = this.chooser.createControl(composite);
		this.chooser.load(this.keyMap);
		if (control == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return control;
	}

	@Override
	protected void okPressed()
	{
		// Changes reach the key map only here, before the base class completes the OK handling.
		this.chooser.apply(this.keyMap);
		super.okPressed();
	}
}
