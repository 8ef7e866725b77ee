package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One page of the Preferences dialog; each page loads and saves its own settings.
 */
public interface PreferencesPage {
	String getName();

	@NotNull
	Control createControl(@NotNull Composite parent);

	default void configure(@NotNull PageContext context) {
	}

	default void register(@NotNull ControlBinder binder) {
	}
}
