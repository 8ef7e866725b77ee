package bravarix;

/**
 * A cancellation flag that long-running work polls.
 */
@FunctionalInterface
public interface CancelCheck {
	boolean isCancelled();
}
