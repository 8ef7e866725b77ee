package bravarix;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Sets the accelerator of a menu item; its visible text already carries the key stroke (MenuTextBuilder).
 */
final class AcceleratorText {
	private AcceleratorText() {
	}

	static void apply(@NotNull final MenuItem item, final int accelerator) {
		item.setAccelerator(accelerator);
	}
}
