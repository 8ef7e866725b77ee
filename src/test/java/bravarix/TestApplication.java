package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Application as BravaRixCommand.runStartup creates it once the licence check has passed, for the window tests. */
final class TestApplication {
	private TestApplication() {
	}

	static Application create(File configDir) {
		new BravaRixCommand(new String[0]); // the product's identity, as the start sets it
		Icons.init();
		AppPaths paths = AppPaths.create("2", configDir);
		paths.getSettingsRoot().mkdirs();
		new SettingsBundle(paths, "bravarix.properties", "bravarix.vmoptions").loadSettings(); // the stand-ins on loopback
		SettingsManager settings = new SettingsManager(new HashSet(), paths, new PathVariablesBuilder());
		LicenseManager licenseManager = LicenseManager.create(paths.getDefaultsRoot(), "license");
		licenseManager.loadLicense();
		return new Application(paths, licenseManager, settings, RepositoryHandles.create(settings.getNotifications()), -1, new DefaultMailSource(),
		                       Display.getDefault());
	}

	/** Runs the SWT event loop until done, for at most 20 seconds. */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	/** The controls of the type among the children of the parent, at any depth. */
	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite composite) {
				found.addAll(find(composite, type));
			}
		}
		return found;
	}

	/** A main window of the application, opened as the start opens it. */
	static AnnotateView openWindow(Application application) {
		AnnotateView window = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		window.setVisible(true);
		return window;
	}

	/** The menu of that title in the window's menu bar. */
	static Menu menu(AnnotateView window, String title) {
		for (MenuItem item : window.getShell().getMenuBar().getItems()) {
			if (item.getText().equals(title)) {
				return item.getMenu();
			}
		}
		throw new AssertionError("no menu " + title);
	}

	/** Clicks the item of that text in the window's main tool bar. */
	static void clickTool(Shell shell, String text) {
		for (Control child : shell.getChildren()) {
			if (child instanceof ToolBar toolBar) {
				for (ToolItem item : toolBar.getItems()) {
					if (text.equals(item.getText())) {
						item.setSelection(true);
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		}
	}
}
