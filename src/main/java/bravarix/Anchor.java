/*
 * Immutable value that pairs a blame root with a file revision. Equality and hashing use both
 * parts, so two anchors with the same root and revision are interchangeable as map keys or set
 * members.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A blame location: the blame root and the file revision shown inside its graph.
 */
public final class Anchor {

	@NotNull
	private final BlameId node;
	@NotNull
	private final FileRevision path;

	public Anchor(@NotNull BlameId node, @NotNull FileRevision path) {
		this.node = node;
		this.path = path;
	}

	@NotNull
	public BlameId getNode() {
		return node;
	}

	@NotNull
	public FileRevision getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) returns false without a separate check.
		if (!(o instanceof Anchor)) {
			return false;
		}
		Anchor other = (Anchor) o;
		return node.equals(other.node) && path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(node, path);
	}

	@Override
	public String toString() {
		return node + " at " + path;
	}
}
