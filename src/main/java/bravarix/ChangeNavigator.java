package bravarix;

import org.eclipse.swt.widgets.Listener;

/** Something that can move to the next or previous change and tell the user when there is none. */
public interface ChangeNavigator {
	boolean isDiffVisible(boolean next);

	void showStatusMessage(boolean next, String message);

	boolean hasChanges();

	void addChangeListener(Listener listener);
}
