package bravarix;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A form input that validators check and layouts place.
 */
public interface ValidatedField {
	void addChangeListener(@NotNull EditorChangeListener listener);

	void focus();

	@NotNull
	Control getControl();
}
