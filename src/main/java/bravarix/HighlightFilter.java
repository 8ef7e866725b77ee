package bravarix;

import java.util.HashSet;
import java.util.Set;

/** Decides which changes the panes highlight: those of the left list that are not ignored, and their counterparts. */
public final class HighlightFilter {
	private final Set<DiffChange> highlighted = new HashSet<>();

	public HighlightFilter(ChangeList leftChanges) {
		for (DiffChange change : leftChanges) {
			if (!change.getInfo().isIgnored()) {
				highlighted.add(change);
				highlighted.add(change.getCounterpart());
			}
		}
	}

	public boolean accepts(DiffChange change) {
		return highlighted.contains(change);
	}
}
