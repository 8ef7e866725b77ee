package bravarix;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** "Copy SHA": copies the full commit ids of the selected blame lines, one per line, without duplicates. */
public class CopyShaAction extends MenuAction {
	private final List selectedLines;

	public CopyShaAction(@NotNull BlamePanel owner, @NotNull String text, @NotNull List selectedLines, @NotNull ColorScheme colors) {
		super(text);
		this.selectedLines = selectedLines;
		setEnabled(!commitsOf(selectedLines).isEmpty());
	}

	@Override
	protected void perform() {
		copyToClipboard(String.join("\n", commitsOf(selectedLines).stream().map(commit -> commit.getId().getName()).toList()));
	}

	/** The distinct commits behind the selected lines (LineEntry rows), in line order. */
	@NotNull
	static Set<CommitInfo> commitsOf(@NotNull List selectedLines) {
		Set<CommitInfo> commits = new LinkedHashSet<>();
		for (Object line : selectedLines) {
			BlameInfo info = ((LineEntry)line).getInfo();
			if (info != null && info.getCommit() != null) {
				commits.add(info.getCommit());
			}
		}
		return commits;
	}

	static void copyToClipboard(@NotNull String text) {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
		} finally {
			clipboard.dispose();
		}
	}
}
