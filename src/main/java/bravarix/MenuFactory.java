package bravarix;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the standard popup menu of a control.
 */
public interface MenuFactory {
	@NotNull
	Menu create(@NotNull Object menuTarget);
}
