/*
 * Builds the preferences page for crash-report consent and moves the consent flag between the page
 * and the settings objects. createControl must run before register, load, save or getSendCheckBox,
 * because it creates the check box and the machine id label they use. When the panel is read-only,
 * load ticks the box whatever the stored flag says, and save writes back whatever the box shows.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * The crash report consent: the "send crash footprints" check box, a note with a link ("[url label]") and the
 * anonymous machine id. Read-only (preview builds) shows the check box ticked and disabled.
 */
public final class CrashReportPanel implements PreferencesPage {
	private final String title;
	private final String footprintNote;
	private final boolean readOnly;
	private CheckBox sendCheckBox;
	private Label machineIdLabel;

	public CrashReportPanel(@NotNull String title, @NotNull String footprintNote, boolean readOnly) {
		this.title = title;
		this.footprintNote = footprintNote;
		this.readOnly = readOnly;
	}

	@Override
	public String getName() {
		return title;
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		sendCheckBox = new CheckBox("Automatically send crash footprints", panel);
		sendCheckBox.getControl().setEnabled(!readOnly);
		Link note = new Link(panel, SWT.WRAP);
		// Turns each "[target label]" marker into an anchor: the target is the non-blank run
		// before the first space and the label is everything up to the closing bracket, so "[help
		// More info]" links the words "More info" to help.
		note.setText(footprintNote.replaceAll("\\[(\\S+) ([^\\]]+)\\]", "<a href=\"$1\">$2</a>"));
		// For a Link selection the event text is the href of the clicked anchor, which is handed
		// to the system to open.
		note.addListener(SWT.Selection, e -> Program.launch(e.text));
		GridData noteData = new GridData(SWT.FILL, SWT.TOP, true, false);
		noteData.widthHint = 400;
		note.setLayoutData(noteData);
		machineIdLabel = new Label(panel, SWT.NONE);
		machineIdLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		return panel;
	}

	@Override
	public void register(@NotNull ControlBinder binder) {
		sendCheckBox.register(binder);
	}

	@NotNull
	public CheckBox getSendCheckBox() {
		return sendCheckBox;
	}

	public void load(@NotNull CrashReportSettings settings) {
		sendCheckBox.setSelected(readOnly || settings.isSendingEnabled());
		machineIdLabel.setText("Machine ID: " + settings.getMachineId());
	}

	public void save(@NotNull EditableCrashReportSettings settings) {
		settings.setSendingEnabled(sendCheckBox.isSelected());
	}
}
