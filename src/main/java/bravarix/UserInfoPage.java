/*
 * Form page that asks for a name and email, prefills them from the user's Git config through JGit
 * and validates both fields. It then builds the LicenseRequest that sends them. The fields are
 * created in createControl, so it has to run before validate, accept, setEnabled or createTask use
 * them. Through accept, the page registers itself as the validator for both fields.
 */
package bravarix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.dock.gui.GuiUtil;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class UserInfoPage implements Validator {
  private final ProxySettings settings;
  private final ConnectionContext context;
  private final ErrorHandler shell;
  private TextInput nameField;
  private TextInput emailField;

  public UserInfoPage(@NotNull ProxySettings settings, @NotNull ConnectionContext context, @NotNull ErrorHandler shell) {
    this.settings = settings;
    this.context = context;
    this.shell = shell;
  }

  @Override
  public void validate(@NotNull ValidatedField field) throws ValidationException {
    // Fields are matched by identity; any other field passes without checks.
    if (field == nameField) {
      if (nameField.getNonEmptyText() == null) {
        throw new ValidationException("Please enter your name.");
      }
    }
    else if (field == emailField) {
      String email = emailField.getNonEmptyText();
      if (email == null) {
        throw new ValidationException("Please enter your email.");
      }
      // Emptiness is checked first, so an empty email gets the "enter your email" message rather
      // than the format message.
      if (!isValidEmail(email)) {
        throw new ValidationException("Please enter a valid email address.");
      }
    }
  }

  @NotNull
  public Control createControl(@NotNull Composite environment, @NotNull ControlBinder scope) {
    Composite composite = GuiUtil.createComposite(environment);
    nameField = new TextInput("Name", false, composite);
    emailField = new TextInput("Email", false, composite);
    nameField.attach(scope);
    emailField.attach(scope);
    try {
      // prefill from the user's global Git configuration
      FileBasedConfig config = SystemReader.getInstance().openUserConfig(null, FS.DETECTED);
      if (config != null) {
        config.load();
        nameField.setText(config.getString("user", null, "name"));
        emailField.setText(config.getString("user", null, "email"));
      }
    } catch (Exception e) {
      // Any failure while reading the config is only logged, so the page still appears with
      // whatever fields were already filled.
      log.warn(e.getMessage(), e);
    }
    GridLayoutBuilder designer = GridLayoutBuilder.create(composite);
    designer.addGrowingColumn();
    designer.add(nameField, designer.nextRow(), 0);
    designer.add(emailField, designer.nextRow(), 0);
    return composite;
  }

  public BackgroundTask createTask(@NotNull LicenseActions listener) {
    // Uses getText rather than getNonEmptyText, so the text goes to the request as entered.
    String name = nameField.getText();
    String email = emailField.getText();
    return new LicenseRequest(name, email, listener, settings, context, shell);
  }

  public void accept(EditorRegistry visitor) {
    visitor.visit(nameField, this);
    visitor.visit(emailField, this);
  }

  public void setEnabled(boolean enabled) {
    nameField.setEnabled(enabled);
    emailField.setEnabled(enabled);
  }

  private static boolean isValidEmail(String s) {
    // Accepts a local part of allowed symbols, '@', then either four dot-separated numbers of 1 to
    // 3 digits in brackets, or dotted labels ending in at least two letters. A domain such as y.co
    // matches; a single label without a dot does not.
    Matcher matcher = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$").matcher(s);
    return matcher.matches();
  }

  private static final Logger log = LoggerFactory.getLogger("bravarix.setup");
}
