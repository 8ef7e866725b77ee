/*
 * Preferences page with two checkboxes, one for Gravatar avatars and one for tray nesting, plus a
 * footnote saying that starred options need a restart. The tray checkbox exists only where system
 * tray support is available and the platform is not macOS; register, loadSettings and saveSettings
 * each skip it when it is null. createControl must run before those three methods, since they use
 * the widgets it builds. loadSettings and saveSettings copy values between the widgets and
 * GeneralSettings and pass the context to the footnote.
 */
package bravarix;

import com.miratra.dock.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UserInterfacePage implements PreferencesPage {

  private CheckBox gravatarCheckBox;
  private CheckBox systemTrayCheckBox;
  private Footnote restartNote;

  public UserInterfacePage() {
  }

  @Override
  public String getName() {
    return "User Interface";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite panel = WidgetFactory.createComposite(parent);

    gravatarCheckBox = new CheckBox("Contact gravatar.com to show author avatars alongside with commit details*", panel);
    // When this is null, saveSettings leaves the tray setting in GeneralSettings unchanged.
    systemTrayCheckBox = (SystemTraySupport.isAvailable() && !Platform.isMac()) ? new CheckBox("Nest in System Tray*", panel) : null;
    restartNote = new Footnote();

    Control noteControl = restartNote.createControl("*", "*) these options require an application restart to be applied", panel);

    GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
    layout.addTopMargin();
    layout.add(gravatarCheckBox, layout.addRow(), 0);
    // The small gap is added even when the tray row is left out.
    layout.addSmallGap();
    if (systemTrayCheckBox != null)
      layout.add(systemTrayCheckBox, layout.addRow(), 0);
    layout.addGap();
    layout.add(noteControl, layout.addRow(), 0);

    return panel;
  }

  @Override
  public void register(@NotNull ControlBinder binder) {
    gravatarCheckBox.register(binder);
    if (systemTrayCheckBox != null)
      systemTrayCheckBox.register(binder);
    restartNote.register(binder);
  }

  public void loadSettings(PageContext lastInitiator, GeneralSettings settings) {
    gravatarCheckBox.setSelected(settings.isLoadGravatars());
    if (systemTrayCheckBox != null)
      systemTrayCheckBox.setSelected(settings.isNestInTrayForRegularStartup());
    // The footnote gets the same context that saveSettings later passes to it.
    restartNote.load(lastInitiator);
  }

  public void saveSettings(PageContext lastInitiator, GeneralSettings settings) throws InvalidInputException {
    settings.setLoadGravatars(gravatarCheckBox.isSelected());
    if (systemTrayCheckBox != null)
      settings.setNestInTrayForRegularStartup(systemTrayCheckBox.isSelected());
    restartNote.save(lastInitiator);
  }
}
