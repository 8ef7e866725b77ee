/*
 * Carries a fixed user message for a licence that fails verification.
 */
package bravarix;

public final class InvalidLicenseException extends VerificationException {
	public InvalidLicenseException() {
		super("The license is invalid.");
	}
}
