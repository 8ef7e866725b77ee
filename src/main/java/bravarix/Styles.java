package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class Styles {
	private Styles() {
	}

	/**
	 * Tags the control with a theme style class; "inherit" gives it the background of its parent.
	 */
	public static void setStyleClass(@NotNull final String styleClass, @NotNull final Control control) {
		control.setData("styleClass", styleClass);
		if ("inherit".equals(styleClass)) {
			control.setBackground(control.getParent().getBackground());
			if (control instanceof Composite) {
				((Composite) control).setBackgroundMode(SWT.INHERIT_DEFAULT);
			}
		}
	}
}
