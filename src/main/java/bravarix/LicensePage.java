/*
 * Wizard page for accepting the license and choosing to register now or later. createControl
 * builds an accept checkbox, a link to the agreement text, an info label and two radio buttons,
 * and embeds a UserInfoPage form under "Register now". updateButtons reads the widgets that
 * createControl creates, so it must not run before them. It enables the choices only while the
 * page is agreed and the box is ticked, and enables the form only while "Register now" is also
 * selected. performNext either runs the form's registration task with a RegistrationCallback or
 * moves the wizard on directly.
 */
package bravarix;

import com.miratra.dock.gui.DpiScaling;
import com.miratra.dock.gui.UiResources;
import com.miratra.dock.gui.MultiLineLabel;
import com.miratra.dock.gui.RadioGroup;
import com.miratra.dock.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class LicensePage extends WizardPage implements EditorChangeListener, Validator {
  private final BuildInfo context;
  private final ProxySettings proxySettings;
  private final ConnectionContext connectionContext;
  private final ErrorHandler errorHandler;

  private final AgreementSupport agreementPanel;
  private final String title;
  private final String agreementText;

  private CheckBox acceptCheckBox;
  private Control freeMessageLabel;
  private RadioButton registerNowButton;
  private RadioButton registerLaterButton;
  private UserInfoPage registerForm;

  /**
   * Written by AgreementPanel whenever the agreement state changes; starts true, so until then
   * only the checkbox gates the page.
   */
  boolean agreed = true;

  public LicensePage(@NotNull String title, @NotNull LicenseSource source, @NotNull SetupWizard owner,
      @NotNull BuildInfo context, @NotNull ProxySettings proxySettings, @NotNull ConnectionContext connectionContext,
      @NotNull MailSource mailSource, @NotNull ErrorHandler errorHandler) {
    super("License Agreement", owner);
    this.context = context;
    this.proxySettings = proxySettings;
    this.connectionContext = connectionContext;
    this.errorHandler = errorHandler;

    this.title = title;
    agreementText = ActionFactory.getAgreement(source);

    // Built in the constructor, before any widgets exist; its change callback ends in
    // updateButtons, which dereferences those widgets.
    agreementPanel = new AgreementPanel(this, getWizard(), false, false, mailSource);
  }

  @Override
  public void editorChanged(@NotNull ValidatedField editor) {
    updateButtons();
  }

  @Override
  public void validate(@NotNull ValidatedField editor) throws ValidationException {
    // Only the accept checkbox is checked here: unticked, it fails validation, and every other
    // registered field passes this validator.
    if (editor == acceptCheckBox && !acceptCheckBox.isSelected())
      throw new ValidationException();
  }

  @Override
  public String getDescription() {
    return title;
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite panel = WidgetFactory.createComposite(parent);

    acceptCheckBox = new CheckBox(LicenseTexts.getAcceptLabel(), panel);
    acceptCheckBox.addChangeListener(editor -> updateButtons());

    GridLayoutBuilder acceptRow = new GridLayoutBuilder(panel);
    acceptRow.addRow();
    // The checkbox and the link share one row, each placed in a newly added column.
    acceptRow.add(acceptCheckBox.getControl(), 0, acceptRow.addColumn(), false, true, false, true);
    acceptRow.add(WidgetFactory.createLink(LicenseTexts.getShowLicenseLabel(), event -> {
      // Passes the agreement text fetched in the constructor to Links.open.
      Links.open(agreementText);
    }, panel), 0, acceptRow.addColumn(), false, true, false, true);

    // The minimum label width grows with display scaling; for example, a scale of 2 gives 1000.
    int minWidth = 500 * DpiScaling.getScale(panel);
    freeMessageLabel = MultiLineLabel.create(RegisterDialog.getFreeMessage(), UiResources.getInstance().getInfoTextStyle(), minWidth, panel);

    RadioGroup registerGroup = new RadioGroup();
    registerNowButton = new RadioButton("Register now (license will be sent to this address)", registerGroup, panel);
    // Created between the two radio buttons, but its controls are placed in the grid directly
    // below "Register now".
    registerForm = new UserInfoPage(proxySettings, connectionContext, errorHandler);
    registerLaterButton = new RadioButton("Register later (using Help|Register)", registerGroup, panel);

    ControlBinder binder = ControlBinder.create();
    Control formContent = registerForm.createControl(panel, binder);

    registerNowButton.addChangeListener(editor -> updateButtons());
    registerLaterButton.addChangeListener(editor -> updateButtons());

    // Registers the three buttons and the form's own fields with this page before the binder is
    // bound.
    visitControls(getEditorRegistry());

    acceptCheckBox.register(binder);
    registerNowButton.register(binder);
    registerLaterButton.register(binder);
    // Binding happens only after all three controls have been registered with the binder.
    binder.bind();

    GridLayoutBuilder grid = GridLayoutBuilder.create(panel);
    grid.addLeftMargin();
    grid.addColumn();
    grid.addFillColumn();
    grid.addTopMargin();
    // Full-width rows span four columns; the form below goes in column 1 only, so it sits indented
    // under its radio button.
    grid.add(acceptRow, grid.addRow(), 0, 1, 4);
    grid.addGap();
    grid.add(freeMessageLabel, grid.addRow(), 0, 1, 4);
    grid.addGap();
    grid.add(registerNowButton.getControl(), grid.addRow(), 0, 1, 4);
    grid.addSmallGap();
    grid.add(formContent, grid.addRow(), 1);
    grid.addGap();
    grid.add(registerLaterButton.getControl(), grid.addRow(), 0, 1, 4);

    return panel;
  }

  @Override
  public void activate() {
    super.activate();
    // The agreement panel is refreshed first; the enabled states are then recomputed from agreed
    // and the checkbox.
    agreementPanel.refresh();
    updateButtons();
  }

  @Override
  public void deactivate() {
    super.deactivate();
  }

  @Override
  protected void performNext(@NotNull Runnable next) {
    // With neither radio button selected, nothing happens and the page does not advance. "Register
    // now" runs the form's task under a progress display, and RegistrationCallback later runs next
    // or re-enables input. "Register later" calls the SetupWizard's proceed instead of next.
    if (registerNowButton.isSelected())
      agreementPanel.runWithProgress("Requesting license", "Please wait a few moments.",
          registerForm.createTask(new RegistrationCallback(this, next)));
    else if (registerLaterButton.isSelected())
      ((SetupWizard)getWizard()).proceed();
  }

  private void visitControls(EditorRegistry visitor) {
    visitor.add(acceptCheckBox, this);
    visitor.add(registerNowButton, this);
    visitor.add(registerLaterButton, this);
    registerForm.accept(visitor);
  }

  final void updateButtons() {
    // Example: with agreed true and the box ticked, both radio buttons and the label are enabled,
    // and the form follows the "Register now" selection. Unticking the box disables all of them.
    boolean state = agreed && acceptCheckBox.isSelected();
    RadioButton.setEnabled(state, registerNowButton, registerLaterButton);
    freeMessageLabel.setEnabled(state);
    registerForm.setEnabled(state && registerNowButton.isSelected());
  }
}
