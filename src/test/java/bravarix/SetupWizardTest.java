/*
 * Drives SetupWizard without a person: a task queued with asyncExec runs inside the wizard's own
 * event loop, reads the Next button's state, accepts the agreement, picks the register-later
 * option, reads Next again and closes the shell. runWizard then returns, and the recorded states
 * are asserted.
 */
package bravarix;

import java.nio.file.Path;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J6: the setup wizard does not go on before the licence agreement is accepted. */
class SetupWizardTest {
	@TempDir
	Path configDir;

	@Test
	void nextIsEnabledOnlyOnceTheAgreementIsAccepted() {
		final AppPaths paths = AppPaths.create("2", configDir.toFile());
		paths.getSettingsRoot().mkdirs();
		// A raw set for the files that fail to load, which this test never inspects.
		final SettingsManager settings = new SettingsManager(new HashSet(), paths, new PathVariablesBuilder());
		final SetupWizard wizard = new SetupWizard(null, paths, settings.getPreferences(), new DefaultMailSource());
		// An array, so the lambda can write back the two states it reads.
		final boolean[] nextEnabled = new boolean[2];
		// Runs only once runWizard below is dispatching events and the wizard's shell exists.
		Display.getDefault().asyncExec(() -> {
			final Composite shell = wizard.getShell();
			final Button next = find(shell, "&Next >");
			nextEnabled[0] = next.isEnabled();
			select(find(shell, LicenseTexts.getAcceptLabel()), true);
			// Clears the register-now choice and selects register-later, so Next depends only on
			// the agreement.
			select(find(shell, "Register now (license will be sent to this address)"), false);
			select(find(shell, "Register later (using Help|Register)"), true);
			nextEnabled[1] = next.isEnabled();
			// Closing the shell rather than finishing makes runWizard return false.
			wizard.getShell().close();
		});

		assertFalse(wizard.runWizard());
		assertFalse(nextEnabled[0]);
		assertTrue(nextEnabled[1]);
	}

	/**
	 * setSelection sends no Selection event in SWT, so the listeners are notified by hand.
	 */
	private static void select(final Button button, final boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Searches depth first through nested composites and returns the first button with that exact
	 * text, or null.
	 */
	private static Button find(final Composite parent, final String text) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				final Button found = find((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
