/*
 * Agreement support bound to a LicensePage. Each agreement change is copied into the page's agreed
 * flag, and the page then recomputes its enabled controls.
 */
package bravarix;

class AgreementPanel extends AgreementSupport {
  final LicensePage page;

  AgreementPanel(LicensePage page, Wizard dialog, boolean scrollableAgreement, boolean registrationOptional, MailSource mailSource) {
    super(dialog, scrollableAgreement, registrationOptional, mailSource);
    this.page = page;
  }

  @Override
  protected void onAgreementChanged(boolean state) {
    super.onAgreementChanged(state);
    page.agreed = state;
    page.updateButtons();
  }
}
