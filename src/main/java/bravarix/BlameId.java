/*
 * Immutable key for a blame: a file location and a stored revision, optionally linked to the
 * parent id and the revision in it from which this one was selected. Equality walks the whole
 * parent chain and compares locations with FileLocation.equalLocations. getNode, getLocation and
 * getFile all return the location; getStored, getCommitId and toCommitId all return the revision.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Identity of one blame subject: the repository location and the anchored file revision, chained to
 * the blame location it was drilled from. Key of cached blame graphs.
 */
public final class BlameId {

	@Nullable
	private final BlameId parent;
	@Nullable
	private final FileRevision parentPath;
	@NotNull
	private final FileLocation location;
	@NotNull
	private final FileRevision stored;

	@NotNull
	public static BlameId of(@NotNull FileLocation location, @NotNull FileRevision stored) {
		return new BlameId(null, null, location, stored);
	}

	@NotNull
	public static BlameId ofSelection(@NotNull BlameId parent, @NotNull FileRevision parentPath, @NotNull FileLocation location, @NotNull FileRevision stored) {
		return new BlameId(parent, parentPath, location, stored);
	}

	private BlameId(@Nullable BlameId parent, @Nullable FileRevision parentPath, @NotNull FileLocation location, @NotNull FileRevision stored) {
		this.parent = parent;
		this.parentPath = parentPath;
		this.location = location;
		this.stored = stored;
	}

	@NotNull
	public FileLocation getNode() {
		return location;
	}

	@NotNull
	public FileLocation getLocation() {
		return location;
	}

	@NotNull
	public FileLocation getFile() {
		return location;
	}

	@NotNull
	public FileRevision getStored() {
		return stored;
	}

	@NotNull
	public FileRevision getCommitId() {
		return stored;
	}

	@NotNull
	public FileRevision toCommitId() {
		return stored;
	}

	@Nullable
	public BlameId getParent() {
		return parent;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BlameId)) {
			return false;
		}
		BlameId other = (BlameId) o;
		// Comparing parent calls equals on it in turn, so two ids are equal only when their chains
		// match from end to end.
		return Objects.equals(parent, other.parent) && Objects.equals(parentPath, other.parentPath)
				&& FileLocation.equalLocations(location, other.location) && stored.equals(other.stored);
	}

	@Override
	public int hashCode() {
		return Objects.hash(parent, parentPath, location.getFile(), stored);
	}

	@Override
	public String toString() {
		// Prints the chain, for example "file: rev <- parentFile: parentRev".
		return location.getFile() + ": " + stored + (parent != null ? " <- " + parent : "");
	}
}
