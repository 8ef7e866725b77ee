/*
 * Builds a labelled combo box that lists every charset the JVM offers after an empty first entry,
 * and converts between the combo text and a charset name, with empty text standing for null.
 */
package bravarix;

import java.nio.charset.Charset;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A combo of the available charsets; empty = no explicit encoding (UTF-8 is still detected). */
public class EncodingSelector {
	/**
	 * Set by create, so setEncoding and getEncoding work only after create has run.
	 */
	private Combo combo;

	@NotNull
	public Composite create(@NotNull ComboStyle style, @NotNull Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Encoding:");
		// Read-only unless the style is editable; only then can a name that is not in the list be
		// typed.
		combo = new Combo(composite, style.editable() ? SWT.DROP_DOWN : SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		combo.setVisibleItemCount(style.visibleItems());
		combo.add("");
		Charset.availableCharsets().keySet().forEach(combo::add);
		return composite;
	}

	public void setEncoding(@Nullable String charsetName) {
		combo.setText(charsetName != null ? charsetName : "");
	}

	@Nullable
	public String getEncoding() {
		// Trimmed, so text made only of blanks also gives null.
		String name = combo.getText().trim();
		return name.isEmpty() ? null : name;
	}
}
