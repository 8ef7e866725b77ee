package bravarix;

/**
 * Told the result code when a dialog closes; the affirmative results run {@link #invoke()}.
 */
public abstract class DialogCallback {
	public static final DialogCallback DUMMY = new DialogCallback() {
	};

	public void handleOption(final int result) {
		if (result == BaseDialog.OK || result == BaseDialog.YES) {
			invoke();
		}
	}

	protected void invoke() {
	}
}
