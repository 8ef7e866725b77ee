package bravarix;

import com.miratra.dock.gui.ReminderBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A notification shown by a {@link NotificationCenter}: its message and help text, buttons whose action keys come
 * back to {@link #onAction(String)}, and a progress value.
 */
public abstract class Notice {
	public static final String DISMISS = "dismiss";

	private final String help;
	private final String message;
	private final LogJob job;
	private final boolean timed;
	private int progress;
	private boolean dismissed;

	protected Notice(@NotNull final String id, @Nullable final String help, @NotNull final String message, @NotNull final Severity level, @Nullable final LogJob job, final boolean timed, @NotNull final NotificationCenter source) {
		this.help = help;
		this.message = message;
		this.job = job;
		this.timed = timed;
	}

	public void populate(@NotNull final ReminderBuilder builder) {
		addInfo(builder);
		addButtons(builder);
	}

	/**
	 * Handles the Dismiss button: the notice goes away and its job is cancelled.
	 */
	public void onAction(@NotNull final String actionKey) {
		if (DISMISS.equals(actionKey)) {
			dismissed = true;
			if (job != null) {
				job.cancel();
			}
		}
	}

	public void resetProgress() {
		setProgress(0);
	}

	protected void updateProgress() {
	}

	protected void addInfo(@NotNull final ReminderBuilder builder) {
		builder.addInfo(message);
		if (help != null) {
			builder.addInfo(help);
		}
	}

	protected void addButtons(@NotNull final ReminderBuilder builder) {
		builder.addButton("Dismiss", DISMISS);
	}

	protected void setProgress(final int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Whether the notice hides itself after a while.
	 */
	public boolean isTimed() {
		return timed;
	}

	public boolean isDismissed() {
		return dismissed;
	}
}
