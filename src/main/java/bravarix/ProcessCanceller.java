package bravarix;

/**
 * Lets a process observer cancel the running process.
 */
public interface ProcessCanceller {
	void cancel();
}
