package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Display data of one blame line: its file version and commit, the section flags the annotations
 * are drawn with, and the markers of the currently mapped origin block.
 */
public class BlameInfo implements LineHighlight {
	@Nullable
	private final FileVersion version;
	@Nullable
	private final CommitInfo commit;
	private final boolean sectionStart;
	private final boolean alternate;
	private final CommitSource fileNode;
	private final boolean primary;
	private final boolean direct;
	private final boolean rangeStart;
	private final boolean rangeEnd;
	private MappingKind matchKind;
	private boolean matchStart;
	private boolean matchEnd;
	private BlameRanges blameRanges;
	private List<HighlightRange> ranges;

	/**
	 * @param version null until the blame data is sealed
	 * @param primary the line is not a replacement of an older line
	 * @param direct  the line was introduced by the shown file itself
	 */
	public BlameInfo(@Nullable FileVersion version, @Nullable CommitInfo commit, boolean sectionStart, boolean alternate, int sectionIndex,
	                 CommitSource fileNode, boolean primary, boolean direct, boolean rangeStart, boolean rangeEnd) {
		this.version = version;
		this.commit = commit;
		this.sectionStart = sectionStart;
		this.alternate = alternate;
		this.fileNode = fileNode;
		this.primary = primary;
		this.direct = direct;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}

	@Nullable
	public FileVersion getVersion() {
		return version;
	}

	@Nullable
	public FileVersion getFileVersion() {
		return version;
	}

	@Nullable
	public CommitInfo getCommit() {
		return commit;
	}

	@Nullable
	public CommitInfo getCommitInfo() {
		return commit;
	}

	/** The node of the blamed file the line is shown in. */
	public CommitSource getSource() {
		return fileNode;
	}

	public CommitSource getCurrent() {
		return fileNode;
	}

	/** The node the line's content comes from; rows of the same kind share it. */
	@Nullable
	public CommitSource getKind() {
		return version != null ? version.getEffectiveNode() : null;
	}

	/** Whether the annotation is drawn: the first line of a section. */
	public boolean isVisible() {
		return sectionStart;
	}

	/** Whether the line belongs to an alternate (shaded) section. */
	public boolean isHighlighted() {
		return alternate;
	}

	public boolean isAdded() {
		return primary;
	}

	public boolean isModified() {
		return !primary;
	}

	/** The line is blamed on the shown file's own commit. */
	public boolean isBlamed() {
		return direct;
	}

	public boolean isSelectable() {
		return direct;
	}

	/** The older line this line replaces or comes from (null = none or not yet known). */
	@Nullable
	public Object getOriginal() {
		return version != null ? version.getOrigin() : null;
	}

	public List getOrigins() {
		Object original = getOriginal();
		return original != null ? Collections.singletonList(original) : Collections.emptyList();
	}

	@Nullable
	public MappingKind getMatchKind() {
		return matchKind;
	}

	@Nullable
	public MappingKind getMatchType() {
		return matchKind;
	}

	/** Sets the marker of the mapped origin block; a null kind clears it. */
	public void update(@Nullable MappingKind kind, boolean isPosition, boolean isStart, boolean isEnd) {
		this.matchKind = kind;
		this.matchStart = isStart;
		this.matchEnd = isEnd;
	}

	public boolean isOriginStart() {
		return rangeStart;
	}

	public boolean isOriginEnd() {
		return rangeEnd;
	}

	public boolean isTargetStart() {
		return matchStart;
	}

	public boolean isTargetEnd() {
		return matchEnd;
	}

	/** The labels of the blame view this line is shown with. */
	public void setRanges(BlameRanges blameRanges) {
		this.blameRanges = blameRanges;
	}

	@Override
	public List<HighlightRange> getRanges() {
		return ranges;
	}

	@Override
	public void setRanges(List<HighlightRange> ranges) {
		this.ranges = ranges;
	}
}
