/*
 * Callback called once per unit of completed work so the caller can advance its progress count.
 */
package bravarix;

public interface ProgressCallback
{
	void increaseProgress();
}
