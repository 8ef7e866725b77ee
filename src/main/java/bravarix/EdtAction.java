package bravarix;

import org.jetbrains.annotations.NotNull;

/** Continuation run on the UI thread after a background job finished. */
public interface EdtAction {
	void runInEdt(@NotNull ErrorHandler parent);
}
