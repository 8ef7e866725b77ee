package bravarix;

/**
 * The environment a {@link ModelTask} runs in.
 */
public interface TaskContext {
}
