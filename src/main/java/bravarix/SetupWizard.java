package bravarix;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The first-start setup: the licence agreement with registering now or later, then the crash report consent.
 */
final class SetupWizard extends Wizard {
	SetupWizard(@NotNull final BravaRixCommand owner, @NotNull final AppPaths paths, @NotNull final Preferences config, @NotNull final MailSource mailSource) {
		super("BravaRix Setup");
		addPage(new LicensePage("Please accept the license agreement and register BravaRix.", new FileLicenseSource(new File(paths.getAppRoot(), "license.html")), this,
		                        BuildInfo.getInstance(), config.getProxy(), new ConnectionContext(null, this), mailSource, this));
		addPage(new AcceleratorsPage(this, config));
	}
}
