/*
 * Supplies the crash-report panel's values: sending is always reported as enabled, and the machine
 * id comes from the page's Preferences.
 */
package bravarix;

class AcceleratorsPageHandler implements CrashReportSettings {
  final AcceleratorsPage page;

  AcceleratorsPageHandler(AcceleratorsPage page) {
    this.page = page;
  }

  @Override
  public boolean isSendingEnabled() {
    return true;
  }

  @Override
  public String getMachineId() {
    return page.preferences.getMachineId();
  }
}
