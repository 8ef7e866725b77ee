package bravarix;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Lets a non-recursive tree walk descend into the parent trees of one path and tells which entry is
 * the path itself. With ignoreCase the path is matched case-insensitively, which finds the spelling
 * stored in the tree.
 */
public final class PathFilters extends TreeFilter {

	@NotNull
	private final String path;
	private final boolean ignoreCase;

	@NotNull
	public static PathFilters create(@NotNull String path, boolean ignoreCase) {
		return new PathFilters(path, ignoreCase);
	}

	private PathFilters(@NotNull String path, boolean ignoreCase) {
		this.path = path;
		this.ignoreCase = ignoreCase;
	}

	/** True when the walk's current entry is the path. */
	public boolean matches(@NotNull TreeWalk walk) {
		String entry = walk.getPathString();
		return entry.length() == path.length() && path.regionMatches(ignoreCase, 0, entry, 0, entry.length());
	}

	@Override
	public boolean include(TreeWalk walk) {
		String entry = walk.getPathString();
		return path.regionMatches(ignoreCase, 0, entry, 0, entry.length())
				&& (entry.length() == path.length() || path.length() > entry.length() && path.charAt(entry.length()) == '/');
	}

	@Override
	public boolean shouldBeRecursive() {
		return false;
	}

	@Override
	public TreeFilter clone() {
		return this;
	}
}
