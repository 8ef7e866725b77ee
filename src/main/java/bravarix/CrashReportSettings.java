package bravarix;

/**
 * The user's consent to send crash reports, with the anonymous id of this machine.
 */
public interface CrashReportSettings {
	boolean isSendingEnabled();

	String getMachineId();
}
