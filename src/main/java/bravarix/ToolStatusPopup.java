/*
 * Creates an up-arrow button whose click builds a new tool shell from the factory's builder and
 * sizes it to its content.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** A status-row button that opens the notification area of a ContentPanelFactory in a popup. */
public class ToolStatusPopup {
	@NotNull
	public Control createPanel(@NotNull ContentPanelFactory factory, @NotNull Composite parent) {
		Button button = new Button(parent, SWT.ARROW | SWT.UP);
		button.addListener(SWT.Selection, event -> {
			Shell popup = new Shell(button.getShell(), SWT.ON_TOP | SWT.TOOL);
			popup.setLayout(new FillLayout());
			factory.getBuilder().build(popup);
			popup.pack();
			Point location = button.toDisplay(0, 0);
			// Subtracting the packed height puts the popup's bottom edge at the button's top. A
			// 120-pixel-high popup for a button at y=700 opens at y=580.
			popup.setLocation(location.x, location.y - popup.getSize().y);
			// Losing activation disposes the shell, so each click makes a new popup.
			popup.addListener(SWT.Deactivate, deactivate -> popup.dispose());
			popup.open();
		});
		return button;
	}
}
