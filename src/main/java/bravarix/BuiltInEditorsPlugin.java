/*
 * Wraps a TextEditorsPanel as a preferences page that edits the global text component editor
 * settings. The dialog creates the panel's control through createControl, then moves values into
 * the panel with loadSettings or configure and copies them back with saveSettings. The page holds
 * no state of its own apart from the panel.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class BuiltInEditorsPlugin implements PreferencesPage {
    private final TextEditorsPanel editors;

    public BuiltInEditorsPlugin() {
        editors = new TextEditorsPanel();
    }

    @Override
    public String getName() {
        return "Built-in Text Editors";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        return editors.createControl(parent);
    }

    @Override
    public void configure(@NotNull PageContext re) {
        // Fills the panel from the page context's text settings rather than from the preferences
        // copy that loadSettings uses.
        editors.apply(re.getTextSettings());
    }

    public void loadSettings(GlobalTextComponentSettings componentSettings) {
        editors.apply(componentSettings.getEditorSettings());
    }

    /**
     * An InvalidInputException from the panel propagates, so PreferencesDialog.onOk can show it
     * and keep the dialog open.
     */
    public void saveSettings(GlobalTextComponentSettings componentSettings) throws InvalidInputException {
        editors.save(componentSettings.getEditorSettings());
    }
}
