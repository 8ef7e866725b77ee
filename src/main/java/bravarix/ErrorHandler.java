package bravarix;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The owner window that dialogs and message boxes are parented to; a null shell means no owner.
 */
public interface ErrorHandler {
	@Nullable
	Shell getShell();
}
