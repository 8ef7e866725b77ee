package bravarix;

/**
 * The progress and cancellation channel of a background task: the runner cancels, the task polls and reports.
 */
public interface BlameOutput extends CancelCheck {
	/**
	 * Never cancelled; reports go nowhere.
	 */
	BlameOutput DEFAULT = new BlameOutput() {
		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public void setCancelled(final boolean cancelled) {
		}
	};

	void setCancelled(boolean cancelled);

	default void setText(final String text) {
	}

	default void setProgress(final long done, final long total) {
	}
}
