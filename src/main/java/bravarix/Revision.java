package bravarix;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the blame graph: one commit's version of the file, as an ordered list of line versions.
 * Unchanged lines share the FileVersion object of the older revision.
 */
public final class Revision {

	@NotNull
	private final CommitSource node;
	private final boolean binary;
	private final int index;
	private final int rank;
	private final List<FileVersion> versions = new ArrayList<>();
	private final List<Revision> successors = new ArrayList<>();
	@Nullable
	private Revision parent;
	private boolean joinedParent;
	@Nullable
	private Revision next;

	/**
	 * @param binary   the content is binary, so it is compared as a whole
	 * @param sequence the processing order of the revision within its branch
	 * @param index    the graph-wide creation index
	 * @param rank     the depth of the branch (0 = first-parent history)
	 */
	public Revision(@NotNull CommitSource node, @NotNull BlameGraph graph, boolean binary, int sequence, int index, int rank) {
		this.node = node;
		this.binary = binary;
		this.index = index;
		this.rank = rank;
	}

	@NotNull
	public CommitSource getNode() {
		return node;
	}

	@NotNull
	public FileRevision getId() {
		return node.getId();
	}

	public int getIndex() {
		return index;
	}

	public int getRank() {
		return rank;
	}

	/** Binary content, compared as one block. */
	public boolean isBinary() {
		return binary;
	}

	/**
	 * The older revision this one was diffed against. A parent reached where a branch rejoins
	 * history that was walked already is only returned with includeJoins.
	 */
	@Nullable
	public Revision getParent(boolean includeJoins) {
		return joinedParent && !includeJoins ? null : parent;
	}

	public void setParent(@Nullable Revision parent, boolean joined) {
		this.parent = parent;
		this.joinedParent = joined;
	}

	public void addSuccessor(@NotNull Revision successor) {
		successors.add(successor);
	}

	@NotNull
	public List<Revision> getSuccessors() {
		return successors;
	}

	/** The merge revision this branch revision flows into. */
	@Nullable
	public Revision getNext() {
		return next;
	}

	public void setNext(@Nullable Revision next) {
		this.next = next;
	}

	public int versionCount() {
		return versions.size();
	}

	@NotNull
	public FileVersion getVersion(int index) {
		return versions.get(index);
	}

	@NotNull
	public List<FileVersion> getVersions() {
		return versions;
	}

	public int indexOfVersion(@Nullable FileVersion version) {
		return versions.indexOf(version);
	}

	@NotNull
	public FileVersion addVersion(@NotNull byte[] content, @Nullable Charset charset) {
		FileVersion version = new FileVersion(content, charset);
		versions.add(version);
		return version;
	}

	public void reuseVersion(@NotNull FileVersion version) {
		versions.add(version);
	}

	/** Ends the mapping phase of this revision's line versions. */
	public void killAll() {
		for (FileVersion version : versions) {
			version.kill();
		}
	}

	@Override
	public String toString() {
		return node.toString();
	}
}
