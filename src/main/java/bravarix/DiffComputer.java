package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Computes the changed blocks between two character sequences with the given strategy.
 */
public final class DiffComputer {

	@NotNull
	private final DiffSequences sequences;
	@NotNull
	private final DiffStrategy strategy;

	public DiffComputer(@NotNull DiffSequences sequences, @NotNull DiffStrategy strategy) {
		this.sequences = sequences;
		this.strategy = strategy;
	}

	/** The changed blocks, as DiffBlocks with inclusive character indexes. */
	@NotNull
	public List<DiffBlock> computeBlocks() throws DiffException {
		DefaultCharComparator comparator = sequences.comparator;
		return DiffAlgorithm.diff(sequences.a, sequences.b, comparator::equals, comparator::hash, strategy.isHistogram());
	}
}
