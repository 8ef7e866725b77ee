/*
 * Splits both strings into lists of boxed chars and tests equality of two positions within one
 * sequence through the shared comparator; DiffNormalizer uses this to slide insert-only or
 * delete-only blocks.
 */
package bravarix;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The two character sequences of a character diff and the comparator of their elements.
 */
public final class DiffSequences {

	@NotNull
	final List<Character> a;
	@NotNull
	final List<Character> b;
	@NotNull
	final DefaultCharComparator comparator;

	public DiffSequences(@NotNull String a, @NotNull String b, @NotNull DefaultCharComparator comparator) {
		this.a = characters(a);
		this.b = characters(b);
		this.comparator = comparator;
	}

	/**
	 * Compares two positions of a, never a with b; an index outside a makes List.get throw.
	 */
	boolean equalA(int i, int j) {
		return comparator.equals(a.get(i), a.get(j));
	}

	boolean equalB(int i, int j) {
		return comparator.equals(b.get(i), b.get(j));
	}

	@NotNull
	private static List<Character> characters(@NotNull String text) {
		// Each UTF-16 code unit becomes one element, so a surrogate pair counts as two.
		return text.chars().mapToObj(c -> (char) c).collect(Collectors.toList());
	}
}
