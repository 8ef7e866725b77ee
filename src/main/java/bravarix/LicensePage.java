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
  private final ProxySettings licenseInfo;
  private final ConnectionContext connectionContext;
  private final ErrorHandler settings;

  private final AgreementSupport agreementPanel;
  private final String title;
  private final String agreementText;

  private CheckBox acceptCheckBox;
  private Control submitButton;
  private RadioButton registerNowButton;
  private RadioButton registerLaterButton;
  private UserInfoPage registerForm;

  boolean agreed = true;

  public LicensePage(@NotNull String title, @NotNull LicenseSource source, @NotNull SetupWizard owner,
      @NotNull BuildInfo context, @NotNull ProxySettings licenseInfo, @NotNull ConnectionContext connectionContext,
      @NotNull MailSource mailSource, @NotNull ErrorHandler settings) {
    super("License Agreement", owner);
    this.context = context;
    this.licenseInfo = licenseInfo;
    this.connectionContext = connectionContext;
    this.settings = settings;

    this.title = title;
    agreementText = ActionFactory.getAgreement(source);

    agreementPanel = new AgreementPanel(this, getWizard(), false, false, mailSource);
  }

  @Override
  public void editorChanged(@NotNull ValidatedField editor) {
    updateButtons();
  }

  @Override
  public void validate(@NotNull ValidatedField editor) throws ValidationException {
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

    GridLayoutBuilder verticalBox = new GridLayoutBuilder(panel);
    verticalBox.addRow();
    verticalBox.add(acceptCheckBox.getControl(), 0, verticalBox.addColumn(), false, true, false, true);
    verticalBox.add(WidgetFactory.createLink(LicenseTexts.getShowLicenseLabel(), event -> {
      Links.open(agreementText);
    }, panel), 0, verticalBox.addColumn(), false, true, false, true);

    int minWidth = 500 * DpiScaling.getScale(panel);
    submitButton = MultiLineLabel.create(RegisterDialog.getFreeMessage(), UiResources.getInstance().getInfoTextStyle(), minWidth, panel);

    RadioGroup acceptGroup = new RadioGroup();
    registerNowButton = new RadioButton("Register now (license will be sent to this address)", acceptGroup, panel);
    registerForm = new UserInfoPage(licenseInfo, connectionContext, settings);
    registerLaterButton = new RadioButton("Register later (using Help|Register)", acceptGroup, panel);

    ControlBinder binder = ControlBinder.create();
    Control formContent = registerForm.createControl(panel, binder);

    registerNowButton.addChangeListener(editor -> updateButtons());
    registerLaterButton.addChangeListener(editor -> updateButtons());

    visitControls(getEditorRegistry());

    acceptCheckBox.register(binder);
    registerNowButton.register(binder);
    registerLaterButton.register(binder);
    binder.bind();

    GridLayoutBuilder horizontal = GridLayoutBuilder.create(panel);
    horizontal.addLeftMargin();
    horizontal.addColumn();
    horizontal.addFillColumn();
    horizontal.addTopMargin();
    horizontal.add(verticalBox, horizontal.addRow(), 0, 1, 4);
    horizontal.addGap();
    horizontal.add(submitButton, horizontal.addRow(), 0, 1, 4);
    horizontal.addGap();
    horizontal.add(registerNowButton.getControl(), horizontal.addRow(), 0, 1, 4);
    horizontal.addSmallGap();
    horizontal.add(formContent, horizontal.addRow(), 1);
    horizontal.addGap();
    horizontal.add(registerLaterButton.getControl(), horizontal.addRow(), 0, 1, 4);

    return panel;
  }

  @Override
  public void activate() {
    super.activate();
    agreementPanel.refresh();
    updateButtons();
  }

  @Override
  public void deactivate() {
    super.deactivate();
  }

  @Override
  protected void performNext(@NotNull Runnable next) {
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
    boolean state = agreed && acceptCheckBox.isSelected();
    RadioButton.setEnabled(state, registerNowButton, registerLaterButton);
    submitButton.setEnabled(state);
    registerForm.setEnabled(state && registerNowButton.isSelected());
  }
}
