/*
 * Crash report settings whose report sending can also be toggled.
 */
package bravarix;

public interface EditableCrashReportSettings extends CrashReportSettings {
	void setSendingEnabled(boolean enabled);
}
