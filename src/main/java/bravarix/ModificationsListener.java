package bravarix;

import java.util.List;

/**
 * Receives results of calculation of file modifications.
 */
public interface ModificationsListener
{
	void onProgress(int countOfFilesReady);
	void onComplete(List<ChangeSet> modifiedFiles, List<ChangeLink> originCandidates);
}
