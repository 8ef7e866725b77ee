package bravarix;

/**
 * The result of a {@link ModelTask}.
 */
public interface TaskResult {
}
