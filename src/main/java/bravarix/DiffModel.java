package bravarix;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm.SupportedAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;

/**
 * The line diff of the two panes of a split editor, kept as paired change lists: each left change's
 * counterpart is the matching right change.
 */
public final class DiffModel {
	final EditorPane left;
	final EditorPane right;
	private final ChangeList leftChanges = new ChangeList();
	private final ChangeList rightChanges = new ChangeList();
	private DiffOptions options;

	public DiffModel(EditorPane left, EditorPane right) {
		this.left = left;
		this.right = right;
	}

	/**
	 * Loads the lines into the panes (null for none) and computes their diff.
	 *
	 * @return whether there are changes.
	 */
	public boolean update(List leftLines, List rightLines, DiffOptions options) {
		this.options = options;
		left.setLines(leftLines);
		right.setLines(rightLines);
		return recompute(options);
	}

	/** Recomputes the diff of the panes' current texts; the options given to update win over the fallback. */
	boolean recompute(DiffOptions fallback) {
		DiffOptions used = options != null ? options : fallback;
		RawText leftText = new RawText(left.getTextWidget().getText().getBytes(StandardCharsets.UTF_8));
		RawText rightText = new RawText(right.getTextWidget().getText().getBytes(StandardCharsets.UTF_8));
		List<Edit> edits = org.eclipse.jgit.diff.DiffAlgorithm.getAlgorithm(SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, leftText, rightText);
		clear();
		for (Edit edit : edits) {
			// A change of whitespace only stays visible but is marked ignored when the options ask so.
			boolean ignored = used != null && used.ignoreWhitespace
					&& withoutWhitespace(leftText.getString(edit.getBeginA(), edit.getEndA(), false))
							.equals(withoutWhitespace(rightText.getString(edit.getBeginB(), edit.getEndB(), false)));
			add(DiffChange.of(edit.getBeginA(), edit.getEndA(), edit.getBeginB(), edit.getEndB(), ignored));
		}
		return !leftChanges.isEmpty();
	}

	private static String withoutWhitespace(String text) {
		return text.replaceAll("\\s+", "");
	}

	/** Replaces the computed changes by the given change blocks. */
	void setChanges(List<HunkMarker> hunks) {
		clear();
		for (HunkMarker hunk : hunks) {
			add(DiffChange.of(hunk.leftStart(), hunk.leftEnd() + 1, hunk.rightStart(), hunk.rightEnd() + 1, hunk.ignored()));
		}
	}

	private void clear() {
		leftChanges.clear();
		rightChanges.clear();
	}

	private void add(DiffChange change) {
		leftChanges.add(change);
		rightChanges.add(change.getCounterpart());
	}

	public ChangeList getLeftChanges() {
		return leftChanges;
	}

	public ChangeList getRightChanges() {
		return rightChanges;
	}
}
