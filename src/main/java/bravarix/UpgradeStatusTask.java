/*
 * Runs an update check through the session's proxy, passing along a one-shot upgrade outcome, then
 * hands the update-check preferences and the connection context to the callback.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;

class UpgradeStatusTask extends BackgroundJob
{
	final Boolean[] flags;
	final UpdateCallback callback;
	final Application application;

	UpgradeStatusTask(Application application, boolean active, Boolean[] flags, UpdateCallback callback) {
		super(active);
		this.application = application;
		this.flags = flags;
		this.callback = callback;

		// Called only after every field is assigned, because run reads each of them.
		run();
	}

	@Override
	protected void run() {
		final Map context = new HashMap();

		// The slot is cleared after use so the outcome is sent only once; for example, FALSE
		// becomes "upgradefailed" = "on".
		final Boolean failed = flags[0];
		if (failed != null) {
			context.put("upgradefailed", !failed.booleanValue() ? "on" : "off");
			flags[0] = null;
		}

		final ConnectionContext connectionContext = new ConnectionContext(application.session.getPreferences().getProxy(), null);
		// Preparation is enabled only for a perpetual build with update checking turned on.
		application.updateDialog.prepare(BuildInfo.getInstance().isPerpetual() && application.session.getPreferences().getUpdateCheck().isCheckEnabled(), connectionContext);
		application.updateDialog.check(application.log, connectionContext, context);

		callback.onUpdateChecked(application.session.getPreferences().getUpdateCheck(), connectionContext);
	}
}
