package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The "Update Check" page: whether the program looks for a new version on its own.
 */
public final class UpdateCheckPage implements PreferencesPage {
	private final boolean readOnly;
	private final boolean alwaysOn;
	private final boolean automatic;
	private final boolean preview;
	private CheckBox checkBox;

	/**
	 * @param readOnly  the choice cannot be changed here
	 * @param alwaysOn  the program checks regardless of the choice
	 * @param automatic the page offers the automatic check
	 * @param preview   a preview build, which always checks for a newer build
	 */
	public UpdateCheckPage(boolean readOnly, boolean alwaysOn, boolean automatic, boolean preview) {
		this.readOnly = readOnly;
		this.alwaysOn = alwaysOn || preview;
		this.automatic = automatic;
		this.preview = preview;
	}

	@Override
	public String getName() {
		return "Update Check";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		if (automatic) {
			checkBox = new CheckBox("Check for updates automatically", panel);
			checkBox.getControl().setEnabled(!readOnly && !alwaysOn);
		}
		if (preview) {
			new Label(panel, SWT.WRAP).setText("Preview builds always check for a newer build.");
		}
		return panel;
	}

	@Override
	public void register(@NotNull ControlBinder binder) {
		if (checkBox != null) {
			checkBox.register(binder);
		}
	}

	public void load(@NotNull UpdateCheckSettings settings) {
		if (checkBox != null) {
			checkBox.setSelected(alwaysOn || settings.isCheckEnabled());
		}
	}

	public void save(@NotNull UpdateCheckSettings settings) {
		if (checkBox != null && !readOnly && !alwaysOn) {
			settings.setCheckEnabled(checkBox.isSelected());
		}
	}
}
