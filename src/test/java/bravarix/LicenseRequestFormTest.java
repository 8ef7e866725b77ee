/*
 * Builds the user-info page of the licence request on a plain shell, binds its editors into an
 * EditorRegistry, and then types into its text fields, which are found by walking the widget tree.
 * The test expects the registry's validate call to throw a ValidationException with a fixed
 * message while the address has no at sign, and to pass once the address has one.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** J28: the licence request form checks the name and the e-mail address before anything is sent. */
class LicenseRequestFormTest {
	/**
	 * JUnit creates a new test instance for each test method by default, so each test gets its own
	 * shell, and the AfterEach method disposes of it.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void anAddressWithoutAtIsRefused() throws ValidationException {
		final UserInfoPage page = new UserInfoPage(new ProxySettings(), new ConnectionContext(null, null), () -> shell);
		page.createControl(shell, ControlBinder.create());
		final EditorRegistry registry = new EditorRegistry(() -> { });
		page.accept(registry);
		final List<Text> fields = new ArrayList<>();
		collectTexts(shell, fields);

		// The test relies on depth-first child order: the first Text found is the name field and
		// the second is the e-mail field.
		fields.get(0).setText("Jane Doe");
		fields.get(1).setText("jane.example.com");
		assertEquals("Please enter a valid email address.", assertThrows(ValidationException.class, registry::validate).getMessage());

		fields.get(1).setText("jane@example.com");
		registry.validate();
	}

	/**
	 * Recurses into nested composites so that text fields inside inner layouts are found too, in
	 * the order getChildren returns them.
	 */
	private static void collectTexts(final Composite parent, final List<Text> texts) {
		for (final Control child : parent.getChildren()) {
			if (child instanceof Text) {
				texts.add((Text) child);
			} else if (child instanceof Composite) {
				collectTexts((Composite) child, texts);
			}
		}
	}
}
