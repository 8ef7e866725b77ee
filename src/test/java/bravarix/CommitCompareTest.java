/*
 * Builds a CommitCompare view in an SWT shell, gives it a modified file through a BlameModel, and
 * checks that its two text panes show the old and new lines and that its two-item tool bar steps
 * the caret between hunks. The view gets an in-memory settings store and a ViewPreferences whose
 * methods throw, so any path that reaches date formats or the preference store fails the test. The
 * private helpers walk the widget tree recursively to find panes, tool bars and labels, and they
 * fire selection events directly instead of simulating mouse clicks. The shell is disposed in a
 * finally block, so a failed assertion leaves no window open.
 */
package bravarix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import com.miratra.dock.gui.ChangeNotifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A commit's changed file in the Commit Files compare view (J14) and its previous / next change buttons (J17). */
class CommitCompareTest {
	/**
	 * OLD and NEW differ only at index 1 ("two" against "2"), and NEW appends "six"; the two hunks
	 * built below describe exactly these changes.
	 */
	private static final List<String> OLD = List.of("one", "two", "three", "four", "five");
	private static final List<String> NEW = List.of("one", "2", "three", "four", "five", "six");

	@Test
	void showsTheOldAndNewTextAndStepsThroughTheHunks() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		try {
			ChangeNotifier notifier = new ChangeNotifier();
			ViewPreferences preferences = new ViewPreferences() {
				@Override
				public @NotNull DateFormatSettings getDateFormat() {
					throw new UnsupportedOperationException();
				}

				@Override
				public @NotNull Store getStore() {
					throw new UnsupportedOperationException();
				}
			};
			EditorSettings settings = new EditorSettings();
			// Without commit sources the side panes show no author, so they need no avatars.
			CommitCompare compare = new CommitCompare(new DiffSourceFactory(), new FontProvider(settings), null,
					preferences, new MemoryStore(), notifier);
			compare.createControl(shell);
			shell.setSize(900, 600);
			shell.open();

			BlameModel model = new BlameModel(new BlameCache(), notifier, preferences);
			// The first block covers the changed second line and the second covers the line
			// appended after OLD's end, so on the left pane the caret can reach no further than
			// OLD's last line, index 4.
			List<DiffBlock> hunks = List.of(new DiffBlock(1, 1, 1, 1), new DiffBlock(5, 4, 5, 5));
			FileRevision commit = new FileRevision(new ObjectIdCommitId(ObjectId.fromString("0123456789abcdef0123456789abcdef01234567")),
					RepoPath.parse("src/file.txt"));
			// The model must hold the compare file before update(model) is called, or the panes
			// have no text to show.
			model.setCompareFile(new CompareFile(OLD, NEW, hunks, null, null), ChangeSet.create(commit, ChangeType.MODIFICATION, null, false));
			compare.update(model);

			// find returns widgets in creation order, so index 0 is the left (old) pane and index
			// 1 is the right (new) pane.
			List<QStyledText> panes = find(shell, QStyledText.class);
			assertEquals(2, panes.size());
			QStyledText left = panes.get(0);
			QStyledText right = panes.get(1);
			// The panes join the lines with "\n" and add no trailing line end.
			assertEquals(String.join("\n", OLD), left.getText());
			assertEquals(String.join("\n", NEW), right.getText());

			// The view opens at the first hunk; the buttons step to the hunk after the last line and back.
			assertEquals(1, caretLine(left));
			// The navigation bar is taken to be the first tool bar with exactly two items;
			// buttons[0] steps back and buttons[1] steps forward.
			ToolItem[] buttons = find(shell, ToolBar.class).stream().filter(bar -> bar.getItemCount() == 2)
					.findFirst().orElseThrow().getItems();
			click(buttons[1]);
			assertEquals(4, caretLine(left));
			click(buttons[1]);
			// A forward step past the last hunk shows "No more change.", which may appear in a
			// popup shell; hasLabel searches those shells too.
			assertTrue(hasLabel(shell, "No more change."));
			click(buttons[0]);
			assertEquals(1, caretLine(left));
			// From the first hunk there is no earlier change, so navigateChange(-1) reports false.
			assertFalse(compare.navigateChange(-1));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Maps the caret's character offset to the 0-based line index of that pane.
	 */
	private static int caretLine(QStyledText text) {
		return text.getLineAtOffset(text.getCaretOffset());
	}

	private static void click(ToolItem item) {
		// Calls the Selection listeners directly; with a null event SWT builds a default Event
		// before notifying.
		item.notifyListeners(SWT.Selection, null);
	}

	/**
	 * A popup is a separate Shell and is not among the parent shell's children, so each child
	 * shell is searched after the shell's own tree.
	 */
	private static boolean hasLabel(Shell shell, String text) {
		List<Label> labels = find(shell, Label.class);
		for (Shell popup : shell.getShells()) {
			labels.addAll(find(popup, Label.class));
		}
		return labels.stream().anyMatch(label -> text.equals(label.getText()));
	}

	/** The widgets of the type in the tree below the composite, in creation order. */
	private static <T extends Widget> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			// Depth-first: a matching composite is added before any of its descendants, which
			// keeps creation order.
			if (child instanceof Composite parent) {
				found.addAll(find(parent, type));
			}
		}
		return found;
	}

	/**
	 * Keeps booleans in a HashMap, so settings written during a test do not persist beyond this
	 * store instance.
	 */
	private static final class MemoryStore implements SettingsStore {
		private final Map<String, Boolean> values = new HashMap<>();

		@Override
		public boolean getBoolean(@NotNull String key, boolean defaultValue) {
			return values.getOrDefault(key, defaultValue);
		}

		@Override
		public void setBoolean(@NotNull String key, boolean value) {
			values.put(key, value);
		}

		@Override
		public @NotNull Set<String> getKeys(@NotNull String prefix) {
			// Copying the keys into a TreeSet returns them sorted and detached from the map before
			// keys without the prefix are removed.
			Set<String> keys = new TreeSet<>(values.keySet());
			keys.removeIf(key -> !key.startsWith(prefix));
			return keys;
		}
	}
}
