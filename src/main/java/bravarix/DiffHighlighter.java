/*
 * Computes, for one version of a blamed line, a Mapping between a range in the file's current
 * revision and a range in the revision it came from, returned inside an InfoMessage. The boolean
 * in that message is false only when the graph is not sealed or the blame has no file version;
 * every other exit passes true, with or without a mapping. computeHighlight first asks
 * buildSingleSide for a creation mapping. If that does not apply, it uses findContext against the
 * replaced version to build an in-place mapping, which can be widened by matching lines against
 * the originating revision. findRunBounds and findContext both grow ranges over neighbouring
 * versions that share the same kind.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class DiffHighlighter
{
	private static final Logger log = LoggerFactory.getLogger("bravarix.updating");

	/**
	 * Returns a null mapping when nothing can be matched. expandRuns is used twice: it widens runs
	 * in buildSingleSide and is also passed to findContext as its expandMatchedContext flag, so it
	 * widens the left and right context too.
	 */
	@NotNull
	public static InfoMessage computeHighlight(@NotNull BlameInfo blameInfo, @NotNull CommitSource versionKey, @NotNull BlameGraph blameGraph, boolean expandRuns, boolean expandMatchedContext)
	{
		if (!blameGraph.isSealed())
			return new InfoMessage(null, false);

		final FileVersion fileVersion = blameInfo.getFileVersion();
		if (fileVersion == null)
			return new InfoMessage(null, false);

		// The Revision is looked up by the caller's versionKey, not by the file version's
		// effective node. The effective node only supplies the left-side path and commit.
		final Revision revision = blameGraph.getNode(versionKey.getId());
		CommitSource effectiveNode = fileVersion.getEffectiveNode();
		FileRevision sourceFileKey = effectiveNode != null ? effectiveNode.getId() : null;
		if (sourceFileKey == null)
		{
			return new InfoMessage(null, true);
		}

		final RepoPath currentCommitPath = sourceFileKey.getPath();
		final CommitId currentCommitRevision = sourceFileKey.getCommit();

		// buildSingleSide returns null when no creation mapping applies. Only then does the
		// in-place path below run.
		final InfoMessage singleSide = buildSingleSide(versionKey, blameGraph, expandRuns, fileVersion, revision);
		if (singleSide != null)
		{
			return singleSide;
		}

		final FileVersion removedVersion = fileVersion.getReplacedVersion();
		final Revision removedRevision = fileVersion.getReplacedRevision();
		if (removedVersion == null || removedRevision == null)
		{
			return new InfoMessage(null, true);
		}

		// showOnLeft is true, so the right-hand indices of the DiffRange refer to the replaced
		// revision. That matches how toSite is built from removedRevision below.
		final DiffRange highlight = findContext(fileVersion, revision, true, expandRuns);
		if (highlight == null)
		{
			return new InfoMessage(null, true);
		}
		final boolean isDeleted = fileVersion.isDeleted();

		final FileRange fromSite = new FileRange(currentCommitPath, currentCommitRevision, highlight.leftFrom, highlight.leftTo, highlight.leftAnchor);
		final CommitId removedRevisionId = removedRevision.getId().getCommit();
		final RepoPath removedFilePath = removedRevision.getId().getPath();
		final FileRange toSite = new FileRange(removedFilePath, removedRevisionId, highlight.rightFrom, highlight.rightTo, highlight.rightAnchor);

		final FileRevision removedFile = removedVersion.getKind();
		final FileVersion removedOriginatingVersion = removedVersion.getOriginatingVersion();
		final Revision initialOriginatingRevision = removedVersion.getOriginatingRevision();

		// Widening needs a version that is not deleted, a kind on the removed version, an
		// originating revision, and the expandMatchedContext flag. Otherwise the plain in-place
		// mapping is returned.
		if (!isDeleted && removedFile != null && initialOriginatingRevision != null && expandMatchedContext)
		{
			final int contextFrom = highlight.leftAnchor;

			final int originatingRevIndex = initialOriginatingRevision.indexOfVersion(removedOriginatingVersion);
			Assertions.isTrue(originatingRevIndex >= 0);

			// Expand match context in numbers of lines.
			int initialOriginatingMatchStart = originatingRevIndex;
			int initialFromMatchStart = contextFrom;
			// Walks back from the anchor at most rightAnchor - rightFrom steps, comparing versions
			// by reference. A later match overwrites an earlier one, so the start lands on the
			// furthest-back matching offset even across gaps. Example: rightFrom 3, rightAnchor 5,
			// matches at i = 0 and i = 2 only, giving an origin start of originatingRevIndex - 2.
			for (int i = 0; i <= highlight.rightAnchor - highlight.rightFrom && originatingRevIndex - i >= 0; i++)
			{
				if (initialOriginatingRevision.getVersion(originatingRevIndex - i) == removedRevision.getVersion(highlight.rightAnchor - i))
				{
					initialOriginatingMatchStart = originatingRevIndex - i;
					initialFromMatchStart = contextFrom - i;
				}
			}

			int initialOriginatingMatchEnd = originatingRevIndex;
			int initialFromMatchEnd = contextFrom;
			// This is the forward counterpart of the loop above. It is bounded by rightTo -
			// rightAnchor and by the originating revision's versionCount.
			for (int i = 0; i <= highlight.rightTo - highlight.rightAnchor && originatingRevIndex + i < initialOriginatingRevision.versionCount(); i++)
			{
				if (initialOriginatingRevision.getVersion(originatingRevIndex + i) == removedRevision.getVersion(highlight.rightAnchor + i))
				{
					initialOriginatingMatchEnd = originatingRevIndex + i;
					initialFromMatchEnd = contextFrom + i;
				}
			}

			// The left bounds come from leftAnchor minus or plus the matched offset, but the loops
			// are bounded by the right-side spans. Clamping to fromSite keeps the range inside the
			// left context. Example: fromSite 10..12 with a match start of 8 gives 10.
			FileRange expandedFromSite = new FileRange(
				fromSite.getFile(), fromSite.getCommit(),
				Math.max(fromSite.getStart(), initialFromMatchStart), Math.min(fromSite.getEnd(), initialFromMatchEnd),
				contextFrom);

			// Both the path and the commit are taken from the removed version's kind. The indices
			// are positions in the originating revision.
			final FileRange expandedToSite = new FileRange(removedFile.getPath(), removedFile.getCommit(), initialOriginatingMatchStart, initialOriginatingMatchEnd, originatingRevIndex);
			return new InfoMessage(Mapping.inPlace(expandedFromSite, expandedToSite, toSite, false), true);
		}

		Assertions.isTrue(removedRevision.indexOfVersion(removedVersion) >= 0);

		return new InfoMessage(Mapping.inPlace(fromSite, toSite, null, isDeleted), true);
	}

	/**
	 * Returns null when a creation mapping does not apply: the revision or origin is binary, the
	 * version is absent from the revision, it has no originating version, or the origin is the
	 * same file key as fileKey. Both ranges are built with the origin's path and commit.
	 */
	private static InfoMessage buildSingleSide(CommitSource fileKey, BlameGraph blameGraph, boolean expandRuns, FileVersion fileVersion, Revision revision)
	{
		if (revision.isBinary())
			return null;
		final int revisionIndex = revision.indexOfVersion(fileVersion);
		if (revisionIndex < 0)
			return null;
		final FileVersion originatingVersion = fileVersion.getOriginatingVersion();
		if (originatingVersion == null)
			return null;
		final FileRevision originatingFileKey = Assertions.notNull(originatingVersion.getNode()).getId();
		if (originatingFileKey.equals(fileKey.getId()))
			return null;
		final Revision originatingRevision = blameGraph.getNode(originatingFileKey);
		if (originatingRevision.isBinary())
			return null;
		final int originatingRevisionIndex = originatingRevision.indexOfVersion(originatingVersion);
		Assertions.isTrue(originatingRevisionIndex >= 0);

		final RepoPath originCommitPath = originatingFileKey.getPath();
		final CommitId originCommitRevision = originatingFileKey.getCommit();

		// Without run expansion, each side is a single index, and that index is also its anchor.
		if (!expandRuns)
		{
			return new InfoMessage(Mapping.creation(
				new FileRange(originCommitPath, originCommitRevision, revisionIndex, revisionIndex, revisionIndex),
				new FileRange(originCommitPath, originCommitRevision, originatingRevisionIndex, originatingRevisionIndex, originatingRevisionIndex)), true);
		}

		final InfoMessage runBoundsOnCurrent = findRunBounds(fileVersion, revision);
		final InfoMessage runBoundsOnOrigin = findRunBounds(originatingVersion, originatingRevision);
		return new InfoMessage(Mapping.creation(
			new FileRange(originCommitPath, originCommitRevision, (Integer) runBoundsOnCurrent.getFirst(), (Integer) runBoundsOnCurrent.getSecond(), revisionIndex),
			new FileRange(originCommitPath, originCommitRevision, (Integer) runBoundsOnOrigin.getFirst(), (Integer) runBoundsOnOrigin.getSecond(), originatingRevisionIndex)), true);
	}

	// Assuming that the version is found on the revision.
	@NotNull
	private static InfoMessage findRunBounds(FileVersion fileVersion, Revision revision)
	{
		// Grows an inclusive range outward from the version's index while neighbours have an equal
		// kind, and returns it as (from, to). Example: kinds A B B B C with the version at index 2
		// give (1, 3).
		final int index = revision.indexOfVersion(fileVersion);
		Assertions.isTrue(index >= 0);
		FileRevision fileKey = Assertions.notNull(fileVersion.getKind());
		int from = index;
		while (from > 0 && Objects.equals(fileKey, revision.getVersion(from - 1).getKind()))
		{
			from--;
		}
		int to = index;
		while (to < revision.versionCount() - 1 && Objects.equals(fileKey, revision.getVersion(to + 1).getKind()))
		{
			to++;
		}
		return new InfoMessage(from, to);
	}

	/**
	 * Pairs a run of same-kind versions in revision with the matching span in the counterpart
	 * revision. showOnLeft picks the replaced side; otherwise the originating side is used.
	 * Returns null if either revision is binary, if a version or counterpart is missing, or if the
	 * counterpart revision is missing.
	 */
	private static DiffRange findContext(FileVersion fileVersion, Revision revision, boolean showOnLeft, boolean expandMatchedContext)
	{
		if (revision.isBinary())
			return null;

		int revIndex = revision.indexOfVersion(fileVersion);
		if (revIndex < 0)
			return null;

		FileVersion originatingVersion = showOnLeft ? fileVersion.getReplacedVersion() : fileVersion.getOriginatingVersion();
		Revision initialOriginatingRevision = showOnLeft ? fileVersion.getReplacedRevision() : fileVersion.getOriginatingRevision();
		if (originatingVersion == null)
			return null;
		if (initialOriginatingRevision == null)
			return null;
		if (initialOriginatingRevision.isBinary())
			return null;

		final FileRevision fileKey = Assertions.notNull(fileVersion.getKind());

		int originatingRevIndex = initialOriginatingRevision.indexOfVersion(originatingVersion);
		Assertions.isTrue(originatingRevIndex >= 0);

		int contextFrom = revIndex;
		int originatingFrom = originatingRevIndex;
		if (expandMatchedContext)
		{
			// Extends back one version at a time until the kind changes, a counterpart is null, or
			// the counterpart is not in the counterpart revision; that last case also logs a
			// warning. originatingFrom keeps the minimum, because counterpart indices need not be
			// in order. Example: counterparts at 7 and 4 give 4.
			while (true)
			{
				if (contextFrom <= 0)
					break;
				final FileVersion prevVersion = revision.getVersion(contextFrom - 1);
				if (!Objects.equals(fileKey, prevVersion.getKind()))
					break;
				final FileVersion prevOriginatingVersion = showOnLeft ? prevVersion.getReplacedVersion() : prevVersion.getOriginatingVersion();
				if (prevOriginatingVersion == null)
					break;
				final int prevOriginatingRevIndex = initialOriginatingRevision.indexOfVersion(prevOriginatingVersion);
				if (prevOriginatingRevIndex == -1)
				{
					log.warn("Invalid start index");
					break;
				}
				contextFrom--;
				originatingFrom = Math.min(originatingFrom, prevOriginatingRevIndex);
			}
		}

		int contextTo = revIndex;
		int originatingTo = originatingRevIndex;
		// This mirrors the backward walk, with originatingTo keeping the largest counterpart index
		// seen.
		if (expandMatchedContext)
		{
			while (true)
			{
				if (contextTo >= revision.versionCount() - 1)
					break;
				final FileVersion nextVersion = revision.getVersion(contextTo + 1);
				if (!Objects.equals(fileKey, nextVersion.getKind()))
					break;
				final FileVersion nextOriginatingVersion = showOnLeft ? nextVersion.getReplacedVersion() : nextVersion.getOriginatingVersion();
				if (nextOriginatingVersion == null)
					break;
				final int nextOriginatingRevIndex = initialOriginatingRevision.indexOfVersion(nextOriginatingVersion);
				if (nextOriginatingRevIndex == -1)
				{
					log.warn("Invalid start index");
					break;
				}
				contextTo++;
				originatingTo = Math.max(originatingTo, nextOriginatingRevIndex);
			}
		}

		// Both the min and the max include the starting indices, so the anchors always satisfy the
		// from <= anchor <= to assertions in DiffRange.
		return new DiffRange(
			contextFrom, contextTo, revIndex,
			originatingFrom, originatingTo, originatingRevIndex);
	}
}
