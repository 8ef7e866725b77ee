package bravarix;

/**
 * One piece of work of the shutdown hook.
 */
public abstract class ShutdownAction {
	protected abstract void execute();
}
