/*
 * Bundles what the compare toolbar needs from the application: options, text settings, a toolbar
 * on/off option, the inline help store, the UI event notifier and registration. TextSettings pairs
 * a font factory with its store, and Option is a plain enabled flag.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide settings and services the compare toolbar works with.
 */
public interface GlobalSettings {
	@NotNull
	BravaRixOptions getOptions();

	@NotNull
	TextSettings getTextSettings();

	@NotNull
	Option getToolBarOption();

	@NotNull
	SettingsStore getInlineHelp();

	@NotNull
	ChangeNotifier getUiEvents();

	@NotNull
	LicenseStarter getRegistration();

	interface TextSettings {
		@NotNull
		FontFactory getFontFactory();

		@NotNull
		SettingsStore getStore();
	}

	interface Option {
		boolean isEnabled();

		void setEnabled(boolean enabled);
	}
}
