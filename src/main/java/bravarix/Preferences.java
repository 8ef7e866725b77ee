/*
 * Top-level preferences object, read from and written to one XML file through a ComponentRegistry
 * that maps tag names to factories. open builds the registry and deserializes the file, falling
 * back to a default instance and reporting the problem when the file is invalid or missing. Nested
 * settings objects may be null after a load; each getter creates its object on first use, so
 * callers never receive null. save serializes the whole graph, with writeTo and readFrom defining
 * the keys, and createSession hands out the EditSession that the preferences dialog edits. Crash
 * reporting consent is kept here as a nullable choice plus a flag used for preview builds.
 */
package bravarix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class Preferences implements EditableCrashReportSettings, Persistable {
    private static final Logger log = LoggerFactory.getLogger("bravarix.preferences");

    private final File file;
    private final ComponentRegistry registry;
    private final Persister persister;
    private final PasswordStore passwordStore;
    private final VersionInfo appInfo;
    /**
     * writeTo and readFrom lock this set while using it; other code that changes it is only
     * coordinated with them if it locks the same set.
     */
    private final Set tempDirs;

    private boolean licenseAgreementConfirmed;
    /**
     * Three states: null means the user has not yet chosen, which ensureConsent uses to decide
     * whether to ask.
     */
    private Boolean sendStacktraces;
    private String machineId;
    private boolean sendStacktracesBeta;

    /**
     * These may be null after readFrom when the file lacks the key; use the getters, which create
     * missing objects, rather than reading the fields directly.
     */
    private BravaRixOptions options;
    private GeneralSettings uiSettings;
    private DateFormatSettings dateFormat;
    private GlobalTextComponentSettings globalTextComponentSettings;
    private DefaultTextComponentSettings defaultTextComponentSettings;
    private UpdateCheckSettings updateCheck;

    private ProxySettings proxy;
    private PasswordEntry proxyPassword;
    private ListSettings listSettings;

    /**
     * Names of files that are invalid are added to failedFiles for the caller; a missing file is
     * only reported.
     */
    public static Preferences open(@NotNull File file, @NotNull PathVariables pathVariables, @NotNull PasswordStore passwordStore, @NotNull Set failedFiles, @NotNull VersionInfo appInfo) {
        Persister persister = Persisters.create(pathVariables);
        ComponentRegistry registry = createRegistry(file, persister, passwordStore, appInfo);
        // defaults are used if the file cannot be read
        Preferences preferences = new Preferences(file, registry, persister, passwordStore, appInfo);

        try {
            // On success the deserialized instance replaces the default one; it is built by the
            // registry's "Preferences" factory, so it shares this file, registry, persister and
            // store.
            preferences = (Preferences) XmlPersistence.deserialize(XmlPersistence.parse(file), registry, persister, DeserializationOptions.create());
        } catch (ConfigException | XmlFormatException ex) {
            // In both catch branches the default instance built above is returned.
            SettingsLoadErrors.reportInvalid(ex, file, log, failedFiles);
        } catch (FileNotFoundException ex) {
            SettingsLoadErrors.reportMissing(ex, file, log);
        }

        return preferences;
    }

    private Preferences(@NotNull File file, @NotNull ComponentRegistry registry, @NotNull Persister persister, @NotNull PasswordStore passwordStore, @NotNull VersionInfo appInfo) {
        this.tempDirs = new HashSet();
        // A new instance defaults the beta flag to true, whereas readFrom uses false when the key
        // is absent.
        this.sendStacktracesBeta = true;
        this.file = file;
        this.registry = registry;
        this.persister = persister;
        this.passwordStore = passwordStore;
        this.appInfo = appInfo;
    }

    @Override
    public boolean isSendingEnabled() {
        // Example: sendStacktraces null, isPerpetual() true and beta true gives true; the same
        // with isPerpetual() false gives false; an explicit TRUE gives true whatever the build.
        return Boolean.TRUE.equals(this.sendStacktraces) || this.appInfo.isPerpetual() && this.sendStacktracesBeta;
    }

    @Override
    public void setSendingEnabled(boolean value) {
        this.sendStacktraces = Boolean.valueOf(value);
    }

    @Override
    public String getMachineId() {
        if (this.machineId == null) {
            // Generated only once per instance and then kept, and readFrom restores it, so the id
            // survives between sessions once it has been saved.
            machineId = Long.toHexString(Math.abs(new Random().nextLong()) % 4294967295L);
        }

        return this.machineId;
    }

    /**
     * Each getter below follows the same pattern: create a default object when the field is null,
     * so writeTo afterwards stores the created object instead of null.
     */
    @NotNull
    public BravaRixOptions getOptions() {
        if (this.options == null) {
            this.options = new BravaRixOptions();
        }

        return this.options;
    }

    @NotNull
    public GeneralSettings getUiSettings() {
        if (this.uiSettings == null) {
            this.uiSettings = new GeneralSettings();
        }

        return this.uiSettings;
    }

    @NotNull
    public DateFormatSettings getDateFormat() {
        if (this.dateFormat == null) {
            this.dateFormat = new DateFormatSettings();
        }

        return this.dateFormat;
    }

    @NotNull
    public GlobalTextComponentSettings getGlobalTextComponentSettings() {
        if (this.globalTextComponentSettings == null) {
            this.globalTextComponentSettings = new GlobalTextComponentSettings();
        }

        return this.globalTextComponentSettings;
    }

    @NotNull
    public DefaultTextComponentSettings getDefaultTextComponentSettings() {
        if (this.defaultTextComponentSettings == null) {
            this.defaultTextComponentSettings = new DefaultTextComponentSettings();
        }

        return this.defaultTextComponentSettings;
    }

    @NotNull
    public ListSettings getListSettings() {
        if (this.listSettings == null) {
            this.listSettings = new ListSettings();
        }

        return this.listSettings;
    }

    @NotNull
    public UpdateCheckSettings getUpdateCheck() {
        if (this.updateCheck == null) {
            this.updateCheck = new UpdateCheckSettings();
        }

        return this.updateCheck;
    }

    @NotNull
    public ProxySettings getProxy() {
        if (this.proxy == null) {
            this.proxy = new ProxySettings();
        }

        return this.proxy;
    }

    @NotNull
    public PasswordEntry getProxyPassword() {
        if (this.proxyPassword == null) {
            // The entry is created by the password store that writeTo and readFrom also use for
            // this value.
            this.proxyPassword = this.passwordStore.newEntry();
        }

        return this.proxyPassword;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set getTempDirs() {
        return this.tempDirs;
    }

    public void save() throws IOException {
        try {
            // The root name "Preferences" must match the name registered in createRegistry, or
            // deserialize cannot rebuild this class.
            XmlPersistence.write(XmlPersistence.serialize(this, "Preferences", this.registry, this.persister), this.file, "UTF-8");
        } catch (ConfigException ex) {
            // Serialization errors are sent to Assertions.fail, so only IOException reaches the
            // caller.
            Assertions.fail(ex);
        }
    }

    /**
     * The same object serves as the crash settings that the dialog pages load and save.
     */
    public EditableCrashReportSettings getSettings() {
        return this;
    }

    public boolean isSendStacktracesUnset() {
        return this.sendStacktraces == null;
    }

    public boolean isLicenseAgreementConfirmed() {
        return this.licenseAgreementConfirmed;
    }

    public void setLicenseAgreementConfirmed(boolean licenseAgreementConfirmed) {
        this.licenseAgreementConfirmed = licenseAgreementConfirmed;
    }

    public boolean isSendStacktracesBeta() {
        return this.sendStacktracesBeta;
    }

    public void setSendStacktracesBeta(boolean sendStacktracesBeta) {
        this.sendStacktracesBeta = sendStacktracesBeta;
    }

    @NotNull
    public EditSession createSession() {
        // The session is what PreferencesDialog edits and commits; this object is handed over
        // together with its registry and persister.
        return new EditSession(this, this.registry, this.persister);
    }

    /**
     * Every type that can appear in the file must be registered here under the tag used when
     * writing, or deserialize cannot recreate it.
     */
    private static ComponentRegistry createRegistry(@NotNull final File file, @NotNull final Persister persister, @NotNull PasswordStore passwordStore, @NotNull final VersionInfo appInfo) {
        ComponentRegistry registry = new ComponentRegistry();
        UpdateCheckSettings.register(registry);
        ProxySettings.register(registry);
        SettingsTypes.register(registry);
        // Captures the same arguments that open used, so a deserialized instance is wired exactly
        // like the default one.
        registry.register("Preferences", Preferences.class, () -> {
            return new Preferences(file, registry, persister, passwordStore, appInfo);
        });
        registry.register("UiPreferences", GeneralSettings.class, () -> {
            return new GeneralSettings();
        });
        registry.register("L", ListSettings.class, () -> {
            return new ListSettings();
        });
        registry.register("Options", BravaRixOptions.class, () -> {
            return new BravaRixOptions();
        });
        GlobalTextComponentSettings.register(registry);
        DefaultTextComponentSettings.register(registry);
        DateFormatSettings.register(registry);
        return registry;
    }

    @Override
    public void writeTo(@NotNull XmlWriter xml) throws ConfigException {
        xml.writeBoolean("licenseAgreementConfirmed", this.licenseAgreementConfirmed);
        xml.writeObject("dateFormat", this.dateFormat);
        xml.writeObject("options", this.options);
        xml.writeObject("uiSettings", this.uiSettings);
        xml.writeObject("globalTextComponentSettings", this.globalTextComponentSettings);
        xml.writeObject("defaultTextComponentSettings", this.defaultTextComponentSettings);
        // The short key "listx" is used in both directions; renaming it on one side only loses
        // list settings on the next load.
        xml.writeObject("listx", this.listSettings);
        xml.writeObject("updateCheck", this.updateCheck);
        // Unlike the fields written above, proxy and password go through their getters, so both
        // are always written, even as defaults.
        xml.writeObject("proxy", this.getProxy());
        this.passwordStore.write(xml, "proxyPassword", this.getProxyPassword());
        // Written as nullable so that "not yet chosen" survives a save and a load.
        xml.writeNullableBoolean("sendStacktraces2", this.sendStacktraces);
        xml.writeBoolean("sendStacktracesBeta", this.sendStacktracesBeta);
        xml.writeString("machineId", this.machineId);
        // Written for reference only; readFrom does not read it back.
        xml.writeString("lastUsedVersion", this.appInfo.getDisplayedVersion());
        synchronized (this.tempDirs) {
            xml.writeSet("tempDirs", this.tempDirs);
        }
    }

    @Override
    public void readFrom(@NotNull XmlReader reader) throws ConfigException {
        this.licenseAgreementConfirmed = reader.readBoolean("licenseAgreementConfirmed", this.licenseAgreementConfirmed);
        // Each readObject falls back to null, which replaces any existing object; the lazy getters
        // then provide defaults.
        this.dateFormat = (DateFormatSettings) reader.readObject("dateFormat", null);
        this.options = (BravaRixOptions) reader.readObject("options", null);
        this.uiSettings = (GeneralSettings) reader.readObject("uiSettings", null);
        this.globalTextComponentSettings = (GlobalTextComponentSettings) reader.readObject("globalTextComponentSettings", null);
        this.defaultTextComponentSettings = (DefaultTextComponentSettings) reader.readObject("defaultTextComponentSettings", null);
        this.listSettings = (ListSettings) reader.readObject("listx", null);
        this.updateCheck = (UpdateCheckSettings) reader.readObject("updateCheck", null);
        this.proxy = (ProxySettings) reader.readObject("proxy", null);
        this.proxyPassword = this.passwordStore.read(reader, "proxyPassword");
        this.sendStacktraces = reader.readNullableBoolean("sendStacktraces2", null);
        // Falls back to false, unlike the constructor's true, so a file without this key turns the
        // preview consent off.
        this.sendStacktracesBeta = reader.readBoolean("sendStacktracesBeta", false);
        // Keeps the current id when the file has none, so one generated before loading is not
        // lost.
        this.machineId = reader.readString("machineId", this.machineId);
        synchronized (this.tempDirs) {
            // Fills the existing final set in place, under the same lock writeTo uses.
            reader.readSet("tempDirs", this.tempDirs);
        }
    }
}
