package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A note on the options whose label carries a marker (e.g. "*) these options require an application restart"); it
 * turns red once such an option is changed.
 */
public final class Footnote {
	private String marker;
	private Label label;

	@NotNull
	public Control createControl(@NotNull String marker, @NotNull String text, @NotNull Composite parent) {
		this.marker = marker;
		label = new Label(parent, SWT.WRAP);
		label.setText(text);
		return label;
	}

	public void register(@NotNull ControlBinder binder) {
		binder.addChangeListener(field -> {
			Control control = field.getControl();
			if (control instanceof Button && ((Button) control).getText().contains(marker)) {
				setEmphasized(true);
			}
		});
	}

	public void load(@NotNull PageContext context) {
		setEmphasized(false);
	}

	public void save(@NotNull PageContext context) {
		setEmphasized(false);
	}

	private void setEmphasized(boolean emphasized) {
		label.setForeground(emphasized ? label.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
	}
}
