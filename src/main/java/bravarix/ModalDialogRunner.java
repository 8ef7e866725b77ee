package bravarix;

import com.miratra.dock.gui.UiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Creates a dialog on the UI thread and shows it modally, blocking the calling thread until it closes.
 */
public abstract class ModalDialogRunner {
	@NotNull
	protected abstract BaseDialog createDialog();

	/**
	 * @return the result code the dialog was closed with
	 */
	public int open() {
		final int[] result = new int[1];
		UiThread.runAndWait(() -> result[0] = createDialog().open());
		return result[0];
	}

	/**
	 * @return whether the dialog was closed with OK
	 */
	public boolean run() {
		return open() == BaseDialog.OK;
	}
}
