/*
 * Loads and saves every settings file kept under the application's settings root. The constructor
 * opens the password store first and passes it into Preferences, which uses it for the proxy
 * password. It then loads accelerators, UI settings and notifications, and adds the names of files
 * that could not be read to failedFiles. save writes all files in a fixed order under the object's
 * lock. The static events notifier carries change events such as the one fired when the
 * preferences dialog closes.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;
import java.io.File;
import java.io.IOException;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class SettingsManager {
    static final Logger log = LoggerFactory.getLogger("bravarix.settings");
    /**
     * Static, so it is shared by all instances; each constructor call adds another listener to it.
     */
    public static final ChangeNotifier events = new ChangeNotifier();

    private final AppPaths environment;
    private final FilePasswordStore passwords;

    final Preferences preferences;
    final AcceleratorSettings accelerators;

    private final UiSettings uiSettings;
    private final NotificationSettings notifications;

    public SettingsManager(Set failedFiles, AppPaths environment, PathVariables settingsDirChooser) {
        this.environment = environment;
        // Opened first because Preferences.open needs the store to read the proxy password.
        this.passwords = openPasswordStore(resolveFile("passwords"), failedFiles);
        File preferences = resolveFile("settings.xml");

        // fall back to the settings file under its old name
        File legacyFile = resolveFile("annotate-preferences");
        // Migration happens only when the new file is missing and the old one exists; an existing
        // settings.xml always wins.
        if (!preferences.isFile() && legacyFile.isFile()) {
            boolean renameOk = legacyFile.renameTo(preferences);
            if (!renameOk) {
                // If the rename fails, the old file is read and later saved in place under its old
                // name.
                preferences = legacyFile;
            }
        }

        this.preferences = Preferences.open(preferences, settingsDirChooser, this.passwords, failedFiles, BuildInfo.getInstance());
        this.accelerators = AcceleratorSettings.load(resolveFile("accelerators.xml"), failedFiles);
        // Applied right after loading, so the completion shortcut matches the stored accelerators
        // before any editor uses it.
        CompletionSupport.setCompletionKeyStroke(this.accelerators.getCompletionKeyStroke());
        this.uiSettings = UiSettings.load(resolveFile("ui-settings.xml"), failedFiles);
        this.notifications = NotificationSettings.load(resolveFile("notifications.xml"), failedFiles);
        events.addListener(new SettingsChangeListener(this));
    }

    @NotNull
    public Preferences getPreferences() {
        return preferences;
    }

    @NotNull
    public AcceleratorSettings getAccelerators() {
        return accelerators;
    }

    @NotNull
    public Notifications getNotifications() {
        return notifications;
    }

    @NotNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public synchronized void save() {
        // Prepared before the other saves, since preferences.save writes the proxy password
        // through the same store.
        this.passwords.prepareSave();

        try {
            // An IOException in any of these saves skips the remaining ones, including the
            // password store, and is only logged.
            this.accelerators.save();
            this.notifications.save();
            this.uiSettings.save();
            this.preferences.save();

            try {
                // Saved last, with its own catch, so a failure here is logged without affecting
                // the files already written.
                this.passwords.save();
            } catch (Exception ex) {
                log.error("error writing the password store", ex);
            }
        } catch (IOException ex) {
            log.error("error writing settings", ex);
        }

    }

    private FilePasswordStore openPasswordStore(File file, Set failedFiles) {
        try {
            return FilePasswordStore.open(file);
        } catch (IOException ex) {
            // The file is marked as failed and an empty store is used, so startup continues
            // without the saved passwords.
            failedFiles.add(file);
            return FilePasswordStore.createEmpty(file);
        }
    }

    @NotNull
    private File resolveFile(String fileName) {
        return new File(this.environment.getSettingsRoot(), fileName);
    }
}
