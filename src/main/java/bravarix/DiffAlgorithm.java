/*
 * Wraps JGit's Myers and histogram diffs so that lists of lines or characters can be compared with
 * caller-supplied equality and hashing. Both public entry points lead into the generic diff. It
 * wraps each list in an Elements sequence, builds a SequenceComparator from the two functions and
 * turns each JGit Edit into a DiffBlock. The character variant checks the monitor before and after
 * the diff and always uses Myers.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.Sequence;
import org.eclipse.jgit.diff.SequenceComparator;
import org.jetbrains.annotations.NotNull;

/**
 * The diff engine: JGit's Myers or histogram diff over lines or characters, returned as DiffBlocks.
 */
public final class DiffAlgorithm {

	/** Line diff; the comparator decides which lines are equal. */
	@NotNull
	public static List<DiffBlock> diff(@NotNull List<String> a, @NotNull List<String> b, @NotNull TextComparator comparator, boolean histogram) {
		return diff(a, b, comparator::equals, comparator::hash, histogram);
	}

	/** Character diff; block bounds are character offsets, A is the left text. */
	@NotNull
	public static List<DiffBlock> diff(@NotNull String left, @NotNull String right, @NotNull BlameOutput monitor) {
		OutputChecks.check(monitor);
		List<DiffBlock> blocks = diff(characters(left), characters(right), Character::equals, Character::charValue, false);
		OutputChecks.check(monitor);
		return blocks;
	}

	@NotNull
	static <T> List<DiffBlock> diff(@NotNull List<T> a, @NotNull List<T> b, @NotNull BiPredicate<T, T> equal, @NotNull ToIntFunction<T> hash, boolean histogram) {
		// The indexes JGit passes in address the items list of each Elements wrapper.
		SequenceComparator<Elements<T>> comparator = new SequenceComparator<>() {
			@Override
			public boolean equals(Elements<T> a, int ai, Elements<T> b, int bi) {
				return equal.test(a.items.get(ai), b.items.get(bi));
			}

			@Override
			public int hash(Elements<T> sequence, int index) {
				return hash.applyAsInt(sequence.items.get(index));
			}
		};
		org.eclipse.jgit.diff.DiffAlgorithm algorithm = org.eclipse.jgit.diff.DiffAlgorithm.getAlgorithm(histogram
				? org.eclipse.jgit.diff.DiffAlgorithm.SupportedAlgorithm.HISTOGRAM
				: org.eclipse.jgit.diff.DiffAlgorithm.SupportedAlgorithm.MYERS);
		List<DiffBlock> blocks = new ArrayList<>();
		for (Edit edit : algorithm.diff(comparator, new Elements<>(a), new Elements<>(b))) {
			// JGit edits have exclusive ends and DiffBlock has inclusive ones, so each end drops
			// by one; an insertion Edit(3,3,5,7) becomes [3..2] -> [5..6], with length zero on A.
			blocks.add(new DiffBlock(edit.getBeginA(), edit.getEndA() - 1, edit.getBeginB(), edit.getEndB() - 1));
		}
		return blocks;
	}

	private static List<Character> characters(String text) {
		// Boxes each UTF-16 char, so a character outside the BMP becomes two surrogate elements.
		return text.chars().mapToObj(c -> (char) c).collect(Collectors.toList());
	}

	private static final class Elements<T> extends Sequence {
		final List<T> items;

		Elements(List<T> items) {
			this.items = items;
		}

		@Override
		public int size() {
			return items.size();
		}
	}
}
