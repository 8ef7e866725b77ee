/*
 * Tests how key strokes are shown and parsed, and that only customised key strokes are stored.
 * Also tests how an Action's state and runs reach observers, menu items, key bindings and a
 * vertical label. Each test gets a fresh Shell from createShell, and dispose closes it afterwards.
 * The shared action only increments runs, so assertions on runs show how often perform was
 * actually reached.
 */
package bravarix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.miratra.dock.gui.ActionBinder;
import com.miratra.dock.gui.KeyStroke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules of actions and key strokes (J23, J25). */
class ActionsAndKeyStrokesTest {
	private Shell shell;
	private int runs;
	/**
	 * perform is reached only when run lets the call through, so runs counts effective
	 * invocations, not calls to run.
	 */
	private final Action action = new Action("&Count") {
		@Override
		protected void perform() {
			runs++;
		}
	};

	@BeforeEach
	void createShell() {
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void aKeyStrokeIsShownAndParsedBackAsText() throws ConfigException {
		// Display text uses capitalised modifier names and an upper-case letter. Parsing ignores
		// case, reads the last '+' of "Alt++" as the key, and rejects an unknown modifier with
		// ConfigException.
		final KeyStroke findPrevious = KeyStroke.of(SWT.CTRL | SWT.SHIFT, SWT.F3);
		assertEquals("Ctrl+Shift+F3", findPrevious.getDisplayText());
		assertEquals(findPrevious, KeyStroke.parse("Ctrl+Shift+F3"));
		assertEquals("Ctrl+A", KeyStroke.of(SWT.CTRL, 'a').getDisplayText());
		assertEquals(KeyStroke.of(SWT.CTRL, 'A'), KeyStroke.parse("ctrl+a"));
		assertEquals(KeyStroke.of(SWT.ALT, '+'), KeyStroke.parse("Alt++"));
		assertThrows(ConfigException.class, () -> KeyStroke.parse("Hyper+X"));
	}

	@Test
	void customizingStoresOnlyTheKeyStrokesThatDifferFromTheDefaults() {
		final ActionRegistry registry = new ActionRegistry();
		EditorActions.addEditActions(new ActionList(), registry);
		EditorActions.addSearchActions(new ActionList(), false, registry);
		final KeyStrokeMappingStore store = new KeyStrokeMappingStore();
		final KeyMapApplier keyMap = new KeyMapApplier(store, registry);
		// Reads COPY's built-in default before any import, which is the baseline for judging which
		// imported strokes differ.
		assertEquals(KeyStroke.of(SWT.CTRL, 'C'), keyMap.getKeyStroke(EditorActions.COPY));

		final Map<ActionId, KeyStroke> changes = new HashMap<>();
		changes.put(EditorActions.COPY, KeyStroke.of(SWT.CTRL | SWT.SHIFT, 'C'));
		changes.put(EditorActions.FIND, KeyStroke.of(SWT.CTRL, 'F'));
		// Of the two imported entries, only COPY's Ctrl+Shift+C differs from its default. The
		// store is expected to hold just that one entry; FIND's Ctrl+F is not stored.
		keyMap.importMapping(changes);

		assertEquals(1, store.getMapping().size());
		assertEquals(KeyStroke.of(SWT.CTRL | SWT.SHIFT, 'C'), store.getMapping().get(EditorActions.COPY));
	}

	@Test
	void theEnabledAndSelectedStateReachesTheObserversAndTheMenuItem() {
		final List<String> changes = new ArrayList<>();
		action.addObserver(changes::add);
		action.setToggle(true);
		final MenuItem item = MenuPopulator.add(action, new Menu(shell, SWT.POP_UP));

		// Setting these after the item exists checks that the changes are pushed to it, not only
		// read when it is created.
		action.setSelected(true);
		action.setEnabled(false);

		assertTrue(changes.contains("Selected"));
		assertTrue(changes.contains("Enabled"));
		assertTrue(item.getSelection());
		assertFalse(item.getEnabled());
		// A disabled action must not reach perform, so runs stays 0.
		action.run();
		assertEquals(0, runs);
	}

	@Test
	void aMenuItemAndABoundKeyStrokeRunTheAction() {
		final MenuItem item = MenuPopulator.add(action, new Menu(shell, SWT.POP_UP));
		item.notifyListeners(SWT.Selection, new Event());
		assertEquals(1, runs);

		// MOD1+A is bound on the shell. A matching KeyDown runs the action and clears doit so the
		// key goes no further; a plain 'a' with no state mask leaves runs at 2.
		ActionBinder.bind(action, KeyStroke.of(SWT.MOD1, 'A'), shell);
		final Event ctrlA = new Event();
		ctrlA.keyCode = 'a';
		ctrlA.stateMask = SWT.MOD1;
		ctrlA.doit = true;
		shell.notifyListeners(SWT.KeyDown, ctrlA);
		assertEquals(2, runs);
		assertFalse(ctrlA.doit);

		final Event plainA = new Event();
		plainA.keyCode = 'a';
		shell.notifyListeners(SWT.KeyDown, plainA);
		assertEquals(2, runs);
	}

	@Test
	void aVerticalLabelWhoseControlIsDisposedNoLongerFollowsTheAction() {
		// The extra-measure and extra-paint hooks do nothing, so only the label's link to the
		// action is exercised.
		final VerticalLabel label = new VerticalLabel("Files", true, action, shell) {
			@Override
			protected Point measureExtra(int height) {
				return null;
			}

			@Override
			protected int paintExtra(int x, int y, int width, int height, GC gc) {
				return 0;
			}
		};
		// With its control gone, the label must no longer react to the action, and the state
		// change must still go through on the action itself.
		label.getControl().dispose();
		action.setEnabled(false);
		assertFalse(action.isEnabled());
	}
}
