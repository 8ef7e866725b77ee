package bravarix;

import java.io.IOException;
import java.util.List;

public interface ModificationCalculator
{
	List<ModuleChange> calculate(List<ChangeSet> modifications, RepositoryHandle repositoryHandle, ProgressCallback progressCallback, ProgressMonitor monitor) throws GitException, IOException;
}
