/*
 * Tests the line views of the blame window in an SWT shell that each test instance creates and
 * that is disposed after each test. MarkedView plugs a MarkerColumn into ViewBase whose row item
 * is the marker string itself. As a result, "+" rows get the ChangeAdded highlight, and they are
 * the only rows acceptsItem lets change navigation stop at. The first test fills the LineTable
 * with six texts and their markers, then checks the background colours and moves forward and back
 * through the changes. The second test builds two LineEntry rows on one commit and runs
 * CopyShaAction against the system clipboard.
 */
package bravarix;

import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The line views of the blame window: rows, change navigation and Copy SHA (J10, J16). */
class BlameViewTest {
	/**
	 * Each test method gets a fresh test instance and so its own shell, which dispose() releases
	 * afterwards.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	/** A line view whose rows are "+" (a change) or " " (unchanged). */
	private static final class MarkedView extends ViewBase {
		MarkedView(Composite parent, ColorScheme colors) {
			// Every query of this column returns a constant except rowColor, so only the marker
			// string decides how a row is highlighted.
			init(parent, new MarkerColumn(parent, colors) {
				@Override
				public Object getItem(int row, RowSource rows) {
					// A row's item is the marker given to setLines for that row; for example, row
					// 1 of the first test yields "+".
					return rows.getRow(row);
				}

				@Override
				protected List getOrigins(Object item) {
					return null;
				}

				@Override
				protected boolean isTargetSide(Object item) {
					return false;
				}

				@Override
				protected boolean isOriginSide(Object item) {
					return false;
				}

				@Override
				protected boolean isSelectable(Object item) {
					return true;
				}

				@Override
				protected HighlightType removedColor(Object item) {
					return null;
				}

				@Override
				protected HighlightType changeColor(Object item) {
					return null;
				}

				@Override
				protected HighlightType rowColor(Object item) {
					// A "+" row maps to ChangeAdded and any other marker to null, which the first
					// test expects to mean no background.
					return "+".equals(item) ? HighlightType.ChangeAdded : null;
				}
			});
		}

		@NotNull
		@Override
		protected ScrollableCanvas createPanel(@NotNull Composite parent, @NotNull LineTable table) {
			// The view gets a NullPaneContent panel because these tests look only at the line
			// table, the table model and navigation.
			return new NullPaneContent(parent);
		}

		@Override
		protected boolean acceptsItem(@NotNull Object item) {
			// Only "+" rows count as changes. In the first test, navigation lands on rows 1 and 4
			// but not on row 2, which continues the block that starts at row 1.
			return "+".equals(item);
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	private static ColorScheme colors() {
		// There are twenty colours, one for each ColorScheme argument, and they differ in red (0,
		// 10, …, 190) so every slot is distinct.
		Color[] c = new Color[20];
		for (int i = 0; i < c.length; i++) {
			c[i] = new Color(10 * i, 100, 200);
		}
		return new ColorScheme(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19]);
	}

	@Test
	void rowsAreColouredByTheirHighlightAndNavigationStopsAtEachChangedBlock() {
		ColorScheme colors = colors();
		MarkedView view = new MarkedView(shell, colors);
		LineTable table = view.getLineTable();
		// The markers line up with the six texts: rows 1–2 form one changed block and row 4 forms
		// another.
		table.setLines(List.of("a", "b", "c", "d", "e", "f"), List.of(" ", "+", "+", " ", "+", " "), null);
		assertEquals(6, view.getLineCount());
		// Row 1 is "+", so its background is the scheme's ChangeAdded colour for the false/false
		// flags.
		assertEquals(colors.getColor(HighlightType.ChangeAdded, false, false), view.getTableModel().getBackground(1, table, false, false, false));
		// Row 0 is " ", and it gets no background even with the first two flags set.
		assertNull(view.getTableModel().getBackground(0, table, true, true, false));

		// Navigation starts at row 0, before the first changed block.
		view.setBlameLine(0);
		assertTrue(view.navigateChange(1));
		assertEquals(1, view.getSelectedLine());
		// From row 1 the next stop is row 4, not row 2, because rows 1 and 2 form one block.
		assertTrue(view.navigateChange(1));
		assertEquals(4, view.getSelectedLine());
		// No block follows row 4, so moving forward reports false; moving back from there lands on
		// the start of the first block.
		assertFalse(view.navigateChange(1));
		assertTrue(view.navigateChange(-1));
		assertEquals(1, view.getSelectedLine());
	}

	@Test
	void copyShaPutsTheCommitIdsOfTheSelectedLinesOnTheClipboard() {
		// A fixed 40-digit id lets the clipboard text be compared literally.
		CommitId id = new ObjectIdCommitId(ObjectId.fromString("0123456789abcdef0123456789abcdef01234567"));
		CommitId tree = new ObjectIdCommitId(ObjectId.zeroId());
		// The commit's own id is id, and tree is its second argument; the expected clipboard text
		// is id.
		CommitInfo commit = new CommitInfo(id, tree, new PersonInfo("Alice", "alice@example.org", null, 0), null, 0, "Fix parser", null, List.of());
		LineEntry first = new LineEntry(0);
		// Both lines point at the same commit, yet the clipboard is expected to hold its id once,
		// not once per line.
		first.setInfo(new BlameInfo(null, commit, true, false, 0, null, true, true, false, false));
		LineEntry second = new LineEntry(1);
		second.setInfo(new BlameInfo(null, commit, false, false, 0, null, true, true, false, false));

		// The action is run directly, with a null first argument and no menu or window around it.
		new CopyShaAction(null, "Copy SHA", List.of(first, second), colors()).run();

		// The clipboard is read from the default display and disposed in finally, even when the
		// assertion fails.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			assertEquals("0123456789abcdef0123456789abcdef01234567", clipboard.getContents(TextTransfer.getInstance()));
		} finally {
			clipboard.dispose();
		}
		// With an empty list of lines the action is not enabled.
		assertFalse(new CopyShaAction(null, "Copy SHA", List.of(), colors()).isEnabled());
	}
}
