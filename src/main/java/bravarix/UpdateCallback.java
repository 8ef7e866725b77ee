package bravarix;

/** Told when the background update check has run, with the update settings and the connection context it used. */
public interface UpdateCallback {
	void onUpdateChecked(UpdateCheckSettings updateSettings, ConnectionContext context);
}
