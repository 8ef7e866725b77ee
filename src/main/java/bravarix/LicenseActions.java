/*
 * Callbacks that LicenseRequest invokes when its dialogs close or the user stops.
 */
package bravarix;

public interface LicenseActions {
  void proceed();

  void goBack();

  void registerLater();

  void cancel();
}
