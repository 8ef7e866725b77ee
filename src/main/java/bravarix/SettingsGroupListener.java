/*
 * Told, with the group, when a settings group's settings change.
 */
package bravarix;

public interface SettingsGroupListener {
	void notifyGroupChanged(SettingsGroup group);
}
