/*
 * Callback that receives the EditorGroup passed to notifyGroupChanged.
 */
package bravarix;

public interface GroupListener {
	void notifyGroupChanged(EditorGroup group);
}
