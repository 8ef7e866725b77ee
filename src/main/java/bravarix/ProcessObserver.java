package bravarix;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Observes an external process: its start and each read of its output.
 */
public interface ProcessObserver {
	void onStarted(@NotNull List<String> command, @Nullable File dir, @NotNull ProcessCanceller canceller);

	void onOutput();
}
