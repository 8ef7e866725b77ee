package bravarix;

class AcceleratorsPageHandler implements ConsentHandler {
  final AcceleratorsPage page;

  AcceleratorsPageHandler(AcceleratorsPage page) {
    this.page = page;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public String getMachineId() {
    return page.controller.getMachineId();
  }
}
