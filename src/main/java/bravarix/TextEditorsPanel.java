/*
 * Builds seven check boxes in one column and moves values between them and EditorSettings: apply
 * fills the boxes from the settings, and save writes them back. createControl must run before
 * apply or save, since the fields are null until then. Six boxes map one to one to boolean
 * settings; the last maps to the post-change behaviour.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The form of the "Built-in Text Editors" page: one check box per option of {@link EditorSettings}.
 */
public final class TextEditorsPanel {
	private CheckBox smartHome;
	private CheckBox homeEndToLine;
	private CheckBox cursorLimitToLine;
	private CheckBox autoIndent;
	private CheckBox deleteWhitespace;
	private CheckBox ignoreEmptyLines;
	private CheckBox focusNextChange;

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		smartHome = new CheckBox("Smart Home (jump to the first non-whitespace character first)", panel);
		homeEndToLine = new CheckBox("Ctrl+Home/End go to the start/end of the line, not of the document", panel);
		cursorLimitToLine = new CheckBox("Cursor Left/Right stop at the line bounds", panel);
		autoIndent = new CheckBox("Enter indents the new line like the current one", panel);
		deleteWhitespace = new CheckBox("Enter deletes trailing whitespace", panel);
		ignoreEmptyLines = new CheckBox("Indentation ignores empty lines", panel);
		focusNextChange = new CheckBox("Go to the next change after taking a change", panel);
		return panel;
	}

	public void apply(@NotNull EditorSettings settings) {
		smartHome.setSelected(settings.isSmartHome());
		homeEndToLine.setSelected(settings.isHomeEndToLineNotDocument());
		cursorLimitToLine.setSelected(settings.isCursorLeftRightLimitToLine());
		autoIndent.setSelected(settings.isSmartEnterAutoIndent());
		deleteWhitespace.setSelected(settings.isSmartEnterDeleteWhitespace());
		ignoreEmptyLines.setSelected(settings.isSmartEnterIgnoreEmptyLines());
		// Checked only when the behaviour is exactly FOCUS_NEXT_CHANGE; any other value, null
		// included, leaves it unchecked.
		focusNextChange.setSelected(settings.getPostChangeBehavior() == PostChangeBehavior.FOCUS_NEXT_CHANGE);
	}

	public void save(@NotNull EditorSettings settings) {
		settings.setSmartHome(smartHome.isSelected());
		settings.setHomeEndToLineNotDocument(homeEndToLine.isSelected());
		settings.setCursorLeftRightLimitToLine(cursorLimitToLine.isSelected());
		settings.setSmartEnterAutoIndent(autoIndent.isSelected());
		settings.setSmartEnterDeleteWhitespace(deleteWhitespace.isSelected());
		settings.setSmartEnterIgnoreEmptyLines(ignoreEmptyLines.isSelected());
		// Written through a boolean setter rather than as the behaviour value that apply reads, so
		// EditorSettings decides which behaviour an unchecked box stands for.
		settings.setFocusNextChangeAfterTakingChange(focusNextChange.isSelected());
	}
}
