package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Brings diff blocks into a canonical form, like GNU diff's boundary shifting: a block that only
 * inserts or only removes elements is slid down as far as equal elements allow, and blocks that
 * then touch are merged.
 */
public final class DiffNormalizer {

	@NotNull
	private final DiffSequences sequences;

	public DiffNormalizer(@NotNull DiffSequences sequences) {
		this.sequences = sequences;
	}

	public void normalize(@NotNull List<DiffBlock> blocks) throws DiffException {
		for (int k = 0; k < blocks.size(); k++) {
			DiffBlock block = blocks.get(k);
			int limitA = k + 1 < blocks.size() ? blocks.get(k + 1).getStartA() : sequences.a.size();
			int limitB = k + 1 < blocks.size() ? blocks.get(k + 1).getStartB() : sequences.b.size();
			int startA = block.getStartA();
			int startB = block.getStartB();
			int endA = block.getEndA();
			int endB = block.getEndB();
			if (startA > endA) {
				while (endB + 1 < limitB && endA + 1 < limitA && sequences.equalB(startB, endB + 1)) {
					startA++;
					endA++;
					startB++;
					endB++;
				}
			} else if (startB > endB) {
				while (endA + 1 < limitA && endB + 1 < limitB && sequences.equalA(startA, endA + 1)) {
					startA++;
					endA++;
					startB++;
					endB++;
				}
			}
			blocks.set(k, new DiffBlock(startA, endA, startB, endB));
			if (k > 0 && blocks.get(k - 1).getEndA() + 1 >= startA && blocks.get(k - 1).getEndB() + 1 >= startB) {
				DiffBlock previous = blocks.remove(k - 1);
				blocks.set(k - 1, new DiffBlock(previous.getStartA(), endA, previous.getStartB(), endB));
				k--;
			}
		}
	}
}
