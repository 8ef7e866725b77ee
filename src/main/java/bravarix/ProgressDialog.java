package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog with a running progress bar and, when cancellable, a Cancel button that flags the work as cancelled.
 */
public class ProgressDialog extends BaseDialog {
	final Progress progress = new Progress();
	private final boolean cancellable;
	private boolean disposed;

	public ProgressDialog(@NotNull final String title, final boolean cancellable, @Nullable final ErrorHandler owner) {
		super(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER, title, "Please wait...", owner);
		this.cancellable = cancellable;
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		progress.bar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.INDETERMINATE);
		progress.bar.addListener(SWT.Dispose, e -> disposed = true);
		return progress.bar;
	}

	@Override
	protected void createButtons(@NotNull final ButtonBar buttonBar) {
		if (cancellable) {
			buttonBar.addButton(new Action("Cancel") {
				@Override
				protected void perform() {
					progress.setCancelled(true);
					setEnabled(false);
				}
			}, ButtonType.CANCEL);
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * The progress indicator and the cancellation flag of the work.
	 */
	static final class Progress {
		private volatile boolean cancelled;
		private ProgressBar bar;

		/**
		 * Stops the running bar.
		 */
		void stop() {
			if (bar != null && !bar.isDisposed()) {
				bar.setVisible(false);
			}
		}

		boolean isCancelled() {
			return cancelled;
		}

		void setCancelled(final boolean cancelled) {
			this.cancelled = cancelled;
		}
	}
}
