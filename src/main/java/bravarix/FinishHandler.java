package bravarix;

/**
 * Runs when a dialog is closed with OK.
 */
public abstract class FinishHandler extends DialogCallback {
	protected abstract void onFinish();

	@Override
	protected void invoke() {
		onFinish();
	}
}
