package bravarix;

import java.net.URL;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controls the Help menu's debug logging switch and feedback state; the menu is refreshed on each change.
 */
final class LogMenuController {
	/**
	 * Where feedback is sent.
	 */
	interface FeedbackTarget {
		@NotNull
		URL getUrl();
	}

	final FeedbackTarget feedback;
	final Refreshable refreshable;
	private final ErrorHandler owner;
	private boolean enabled;
	private int state;

	LogMenuController(@NotNull final FeedbackTarget feedback, @NotNull final Refreshable refreshable, @NotNull final ErrorHandler owner) {
		this.feedback = feedback;
		this.refreshable = refreshable;
		this.owner = owner;
	}

	static void setEnabled(@NotNull final LogMenuController controller, final boolean enabled) {
		controller.enabled = enabled;
		controller.refreshable.refresh();
	}

	boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param state 2 when the feedback was sent, -1 when sending failed
	 */
	void setState(final int state) {
		this.state = state;
		refreshable.refresh();
	}

	int getState() {
		return state;
	}

	@Nullable
	Shell getShell() {
		return owner.getShell();
	}
}
