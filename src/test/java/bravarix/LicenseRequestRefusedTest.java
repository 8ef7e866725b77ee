/*
 * Runs a licence request against a LicenseServer on a free local port, with a LicenseActions
 * implementation that records which callback fires. A display timer looks for the visible shell
 * titled License, notes its button labels, presses Retry the first time and presses Register Later
 * the second time. The test expects the server to receive two requests and the second dialog to
 * add Register Later to its buttons. It also expects registerLater to be the only action called.
 */
package bravarix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import bravarix.stubs.LicenseServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J28: the licence server refuses the request; the error dialog retries, and after a retry offers Register Later. */
class LicenseRequestRefusedTest {
	private final List<String> actions = new ArrayList<>();

	@Test
	void aRefusedRequestShowsTheErrorDialogUntilRegisterLater() throws Exception {
		try (LicenseServer server = new LicenseServer(0)) {
			System.setProperty("license.server", server.getUrl().substring("http://".length()));
			final Display display = Display.getDefault();
			final List<List<String>> dialogs = new ArrayList<>();
			// The timer is armed before the request runs, so it is already pending when the error
			// dialog opens.
			pressInErrorDialog(display, dialogs, "Retry");
			final LicenseRequest request = new LicenseRequest("Jane Doe", "jane@example.com", new LicenseActions() {
				@Override
				public void proceed() {
					actions.add("proceed");
				}

				@Override
				public void goBack() {
					actions.add("goBack");
				}

				@Override
				public void registerLater() {
					actions.add("registerLater");
				}

				@Override
				public void cancel() {
					actions.add("cancel");
				}
			}, new ProxySettings(), new ConnectionContext(null, null), () -> null);

			// The assertions that follow assume that complete returns only after the dialog
			// sequence has ended.
			request.run(BlameOutput.DEFAULT, BlameOutput.DEFAULT).complete(() -> null);

			assertEquals(List.of("registerLater"), actions);
			// The labels are compared as sets, so button order does not matter; the first dialog
			// lacks Register Later, and the second, shown after one retry, adds it.
			assertEquals(Set.of("Proxy", "Open Browser", "Retry", "Cancel"), new HashSet<>(dialogs.get(0)));
			assertEquals(Set.of("Proxy", "Open Browser", "Retry", "Register Later", "Cancel"), new HashSet<>(dialogs.get(1)));
			assertEquals(2, server.getRequests().size());
			assertTrue(server.getRequests().get(0).startsWith("/bravarix/requestLicense "), server.getRequests().get(0));
			// The name and the address are form-encoded at the end of the request: the space
			// becomes + and @ becomes %40.
			assertTrue(server.getRequests().get(0).endsWith("Jane+Doe&jane%40example.com"), server.getRequests().get(0));
		} finally {
			// Cleared in finally so that later tests do not pick up this server's address.
			System.clearProperty("license.server");
		}
	}

	/** Once the error dialog shows, notes its buttons and presses the given one; the second time Register Later. */
	private static void pressInErrorDialog(final Display display, final List<List<String>> dialogs, final String label) {
		// Polls every 100 ms: each tick either handles a visible License shell or re-arms itself,
		// so polling continues until the dialog appears.
		display.timerExec(100, () -> {
			for (final Shell shell : display.getShells()) {
				if (shell.isVisible() && "License".equals(shell.getText())) {
					final List<Button> buttons = new ArrayList<>();
					collectButtons(shell, buttons);
					final List<String> labels = new ArrayList<>();
					buttons.forEach(button -> labels.add(button.getText()));
					dialogs.add(labels);
					final String pressed = dialogs.size() == 1 ? label : "Register Later";
					// Only after the first dialog is the poll re-armed before the press, so the
					// second dialog, opened by the retry, is caught too; after the second press no
					// timer is set and polling stops.
					if (dialogs.size() == 1) {
						pressInErrorDialog(display, dialogs, label);
					}
					// get throws NoSuchElementException if no button carries the label; the
					// Selection event is sent directly to the button's listeners.
					buttons.stream().filter(button -> pressed.equals(button.getText())).findFirst().get().notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
			pressInErrorDialog(display, dialogs, label);
		});
	}

	private static void collectButtons(final Composite parent, final List<Button> buttons) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Button) {
				buttons.add((Button) child);
			} else if (child instanceof Composite) {
				collectButtons((Composite) child, buttons);
			}
		}
	}
}
