package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo of the repository's ref names (heads/..., tags/...); after allowTextInput() a commit id may be typed too.
 */
public final class BranchCombo extends AbstractField {
	private Combo combo;

	public BranchCombo(@Nullable final String label, @NotNull final Composite parent) {
		super(label, parent, 2);
		combo = createCombo(SWT.READ_ONLY);
	}

	private Combo createCombo(final int style) {
		final Combo newCombo = new Combo((Composite) control, SWT.DROP_DOWN | style);
		newCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		newCombo.addListener(SWT.Modify, e -> fireChanged());
		return newCombo;
	}

	/**
	 * Makes the combo editable.
	 */
	public void allowTextInput() {
		final String[] items = combo.getItems();
		combo.dispose();
		combo = createCombo(SWT.NONE);
		combo.setItems(items);
	}

	/**
	 * @param selectFirst whether the first ref name gets chosen
	 */
	public void setRefNames(@NotNull final List<String> refNames, final boolean selectFirst) {
		final String text = combo.getText();
		combo.setItems(refNames.toArray(new String[0]));
		if (selectFirst && !refNames.isEmpty()) {
			combo.select(0);
		} else if ((combo.getStyle() & SWT.READ_ONLY) == 0) {
			combo.setText(text);
		}
	}

	/**
	 * @return the chosen or typed ref name, null when there is none
	 */
	@Nullable
	public String getRefName() {
		final String text = combo.getText().trim();
		return text.isEmpty() ? null : text;
	}

	@Override
	public void focus() {
		combo.setFocus();
	}
}
