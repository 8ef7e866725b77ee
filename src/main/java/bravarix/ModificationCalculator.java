/*
 * Computes origin candidate links for a list of changed files using an open repository handle, and
 * calls the progress callback as work advances.
 */
package bravarix;

import java.io.IOException;
import java.util.List;

public interface ModificationCalculator
{
	List<ChangeLink> calculate(List<ChangeSet> modifications, RepositoryHandle repositoryHandle, ProgressCallback progressCallback, BlameOutput monitor) throws GitException, IOException;
}
