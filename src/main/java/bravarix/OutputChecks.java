package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Cooperative cancellation: thrown by the checks once the output reports it was cancelled.
 */
public class OutputChecks extends CancelledException {

	public static void check(@NotNull BlameOutput output) {
		if (output.isCancelled()) {
			throw new OutputChecks();
		}
	}

	public static void checkCanceled(@NotNull BlameOutput output) {
		check(output);
	}

	public static void checkCancelled(@NotNull BlameOutput output) {
		check(output);
	}
}
