package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The diff algorithm applied to a pair of sequences: Myers' diff, or the histogram diff when both are
 * long (Myers' cost grows with the product of the lengths when they differ a lot).
 */
public final class DiffStrategy {

	private static final int HISTOGRAM_MIN_LENGTH = 10_000;

	private final boolean histogram;

	public DiffStrategy(@NotNull DiffSequences sequences) {
		histogram = sequences.a.size() >= HISTOGRAM_MIN_LENGTH && sequences.b.size() >= HISTOGRAM_MIN_LENGTH;
	}

	boolean isHistogram() {
		return histogram;
	}
}
