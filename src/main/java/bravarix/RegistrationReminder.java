/*
 * A timed notice that places a free-use message and a Register button before the base notice's
 * info and buttons. Pressing Register starts registration through the panel's application, then
 * recomputes the progress from the days left until the build's end date.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.ReminderBuilder;

class RegistrationReminder extends Notice {
	private final String registerKey = "register";
	final BlamePanel owner;

	RegistrationReminder(BlamePanel node, String id, String help, String message, Severity level, LogJob job, boolean timed, NotificationCenter source) {
		super(id, help, message, level, job, timed, source);
		this.owner = node;
	}

	@Override
	public void populate(@NotNull ReminderBuilder result) {
		result.addInfo(RegisterDialog.getFreeMessage());
		result.setColumns(2);
		result.addButton("Register", registerKey);
		addInfo(result);
		addButtons(result);
	}

	@Override
	public void onAction(@NotNull String s) {
		// Any other action key falls through to the base notice.
		if (registerKey.equals(s)) {
			owner.context.getGlobalSettings().getRegistration().start(owner.owner);
			updateProgress();
		} else {
			super.onAction(s);
		}
	}

	@Override
	public void resetProgress() {
		setProgress(0);
	}

	@Override
	protected void updateProgress() {
		long d = BuildInfo.getInstance().getEndDate().getTime() - System.currentTimeMillis();
		// whole days left until the end date
		int days = (int)(d / (24 * 60 * 60 * 1000));
		setProgress(days > 60
		            ? 30
		            : days / 2);
	}
}
