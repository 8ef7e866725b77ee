package bravarix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.dock.gui.ChangeNotifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The blame view and the line history of a blamed file of a repository (J10, J11). */
class BlameWindowViewsTest {
	@TempDir
	File dir;

	private final Shell shell = new Shell(Display.getDefault());
	/**
	 * This one factory serves both the RepositoryHandle and the BlameGraphTask.
	 */
	private final RepositoryFactory repositories = RepositoryHandles.create(new Notifications() {
	});
	private final ViewPreferences preferences = new ViewPreferences() {
		private final DateFormatSettings dateFormat = new DateFormatSettings();

		@Override
		public DateFormatSettings getDateFormat() {
			return dateFormat;
		}

		@Override
		public Store getStore() {
			// Each call returns a new Store that overrides no methods.
			return new Store() {
			};
		}
	};

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	private static ColorScheme colors() {
		Color[] c = new Color[20];
		for (int i = 0; i < c.length; i++) {
			c[i] = new Color(10 * i, 120, 220);
		}
		return new ColorScheme(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19]);
	}

	@Test
	void theBlameViewShowsCommitAndAuthorPerLineAndTheLineHistoryTheSelectedLine() throws Exception {
		RevCommit c1;
		RevCommit c2;
		try (GitTestRepository repo = new GitTestRepository(dir)) {
			repo.write("a.txt", "one", "two", "three");
			c1 = repo.commit(GitTestRepository.ALICE, "add");
			repo.write("a.txt", "one", "TWO", "three");
			c2 = repo.commit(GitTestRepository.BOB, "change");
		}
		FileLocation root = new FileLocation(dir);
		Anchor anchor;
		try (RepositoryHandle handle = new RepositoryHandle(root, repositories)) {
			anchor = BlameRunner.blame(root, new FileRevision(CommitIds.fromObjectId(c2), RepoPath.parse("a.txt")), null, handle.getRepository());
		}
		BlameCache cache = new BlameCache();
		// The consumer ignores every callback; the graph is read from the cache afterwards
		// instead.
		BlameConsumer consumer = new BlameConsumer() {
			@Override
			public void start() {
			}

			@Override
			public void consumeLine(BlameGraph graph, int step, int totalSteps, int requestNumber, boolean fullResult) {
			}

			@Override
			public void finish() {
			}
		};
		// The task is called directly rather than scheduled, and the next line expects the cache
		// to already hold the graph for the anchor's node.
		new BlameGraphTask(anchor.getNode(), 1, true, false, StandardCharsets.UTF_8, repositories, consumer, cache, () -> null).run(BlameOutput.DEFAULT);
		BlameGraph graph = cache.find(anchor.getNode());

		// The model gets its own empty cache, and the graph reaches it through setBlameData.
		BlameModel model = new BlameModel(new BlameCache(), new ChangeNotifier(), preferences);
		model.setBlamePosition(anchor, null, true, false);
		model.setBlameData(graph, anchor);
		shell.setLayout(new FillLayout());
		ColorScheme colors = colors();
		BlameFileView blameView = BlameFileView.create(shell, colors, preferences);
		blameView.update(model);
		LineHistoryView lineHistory = LineHistoryView.create(shell, colors);
		shell.setSize(800, 400);
		shell.open();

		assertEquals(3, blameView.getLineCount());
		// Index 1 ("TWO") comes from c2, and indexes 0 and 2 from c1.
		String[] commits = {c1.name(), c2.name(), c1.name()};
		String[] authors = {"Alice", "Bob", "Alice"};
		for (int line = 0; line < 3; line++) {
			CommitInfo commit = ((LineEntry)blameView.getLineTable().getItem(line)).getInfo().getCommit();
			assertEquals(commits[line], commit.getId().getName());
			assertEquals(authors[line], commit.getAuthorName());
		}
		assertEquals("one\nTWO\nthree", blameView.getLineTable().getTextWidget().getText());

		// After the selection changes, both views are updated by hand.
		model.setBlameLineIndex(1);
		lineHistory.update(model);
		blameView.update(model);
		// The event loop is drained so the blame columns paint before the assertions.
		while (Display.getDefault().readAndDispatch()) {
			// paints the blame columns
		}
		// The history of index 1 is listed newest first: "TWO" from c2, then "two" from c1.
		assertEquals(List.of("TWO", "two"), List.of(lineHistory.getLineTable().getTextWidget().getText().split("\n")));
		assertEquals(Integer.valueOf(1), blameView.getBlameLine());
	}
}
