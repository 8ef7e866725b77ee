package bravarix;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Line diff on raw line bytes (JGit Myers diff, as ModificationsTask aligns a file's versions); only changed blocks are returned.
 */
public final class LineDiffs {

	@NotNull
	public static List<DiffBlock> diff(@NotNull LineList oldLines, @NotNull LineList newLines) {
		return DiffAlgorithm.diff(oldLines, newLines, (a, b) -> Arrays.equals(a.getContent(), b.getContent()), Line::hashCode, false);
	}
}
