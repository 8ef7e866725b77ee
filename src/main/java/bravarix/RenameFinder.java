/*
 * Detects renames and copies between two trees using JGit. create sets up one recursive TreeWalk
 * and one RenameDetector. Each scanAll or findRename call resets both for a new pair of tree ids,
 * and detect then turns the results into a RenameMap keyed by new path. Because the walk and
 * detector are reused fields, an instance handles one scan at a time. When the rename setting is
 * off, both scans return an empty map or null at once.
 */
package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffEntry.ChangeType;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds renames between two trees.
 *
 */
public class RenameFinder
{
    @NotNull
    static private final Logger LOG = LoggerFactory.getLogger("smartgit.log.rename");
    /**
     * The newer setting name wins; the older one serves only as its default, and detection is on
     * when neither is set.
     */
    static private final boolean LOG_ENABLED = Settings.getBoolean("renameDetection.log.enabled", Settings.getBoolean("log.renameDetection.enabled", true));
    /**
     * The default of -1 keeps JGit's own rename score; a value from 0 to 100 replaces it.
     */
    static private final int SIMILARITY_THRESHOLD =
        Settings.getInt("renameDetection.similarityThreshold", -1, 100, -1);    // RenameDetector.setRenameScore(...)

    /**
     * Static and null until set, so it applies to every detector created after setFileSizeLimit is
     * called.
     */
    static private Integer fileSizeLimit;

    // files larger than this many bytes are only paired as exact renames
    static public void setFileSizeLimit(final int limit)
    {
        fileSizeLimit = limit;
    }

    static public RenameDetector createDetector(final Repository repository)
    {
        final RenameDetector renameDetector = new RenameDetector(repository);
        if (fileSizeLimit != null)
            renameDetector.setBigFileThreshold(fileSizeLimit);

        if (SIMILARITY_THRESHOLD >= 0)
            renameDetector.setRenameScore(SIMILARITY_THRESHOLD);
        return renameDetector;
    }

    @SneakyThrows
    static public RenameFinder create(final Repository repository)
    {
        TreeWalk walk = new TreeWalk(repository);
        walk.setRecursive(true);
        RenameDetector renameDetector = createDetector(repository);

        return new RenameFinder(walk, renameDetector);
    }

    private final TreeWalk walk;
    private final RenameDetector renameDetector;

    private RenameFinder(final TreeWalk walk, final RenameDetector renameDetector)
    {
        this.walk = walk;
        this.renameDetector = renameDetector;
    }

    @SneakyThrows
    public RenameMap scanAll(final ObjectId startId, final ObjectId endId)
    {
        if (!LOG_ENABLED)
            return new RenameMap(new HashMap());   // fast

        try
        {
            // A zero id on either side means there is no tree to compare, so no walk is attempted
            // and an empty map is returned.
            if (ObjectId.zeroId().equals(startId) ||
                ObjectId.zeroId().equals(endId))
                return new RenameMap(Collections.emptyMap());

            resetWalk(startId, endId);
            return detect(DiffEntry.scan(walk));
        }
        catch (final IOException e)
        {
            throw new GitException(e);
        }
    }

    @Nullable
    @SneakyThrows
    public Rename findRename(final ObjectId startId, final ObjectId endId, final RepoPath endPath)
    {
        if (!LOG_ENABLED)
            return null;   // fast

        try
        {
            resetWalk(startId, endId);
            List scan = new ArrayList();
            for (DiffEntry e : DiffEntry.scan(walk))
            {
                ChangeType change = e.getChangeType();
                // Keeps all DELETE entries as possible sources and only the ADD of endPath as a
                // target. For example, with endPath b.txt, an ADD of c.txt and any MODIFY are
                // dropped while a DELETE of a.txt stays, which limits detection to pairings that
                // end at endPath.
                if (change != ChangeType.MODIFY && (change != ChangeType.ADD || RepoPath.parse(e.getNewPath()).equals(endPath)))
                    scan.add(e);
            }

            // Null when endPath was not matched as the target of a rename or copy.
            return detect(scan).getByNewPath(endPath);
        }
        catch (final IOException e)
        {
            throw new GitException(e);
        }
    }

    @NotNull
    private RenameMap detect(final List scan) throws IOException
    {
        final Map renamed = new HashMap();

        final long start = System.currentTimeMillis();
        // Clears the entries from the previous call, since the detector is reused.
        renameDetector.reset();
        renameDetector.addAll(scan);
        for (Iterator iterator = renameDetector.compute().iterator();
             iterator.hasNext();)
        {
            DiffEntry entry = (DiffEntry)iterator.next();
            if (LOG.isDebugEnabled())
                LOG.debug("  " + entry.toString());

            ChangeType change = entry.getChangeType();
            // ADD, DELETE and MODIFY results are left out of the map.
            if (change != ChangeType.RENAME && change != ChangeType.COPY)
                continue;

            RepoPath oldPath = RepoPath.parse(entry.getOldPath());
            RepoPath newPath = RepoPath.parse(entry.getNewPath());

            // score is a percentage
            double similarity = entry.getScore() / 100D;

            // Keyed by new path, so a later result for the same new path replaces an earlier one.
            // A score of 87 becomes 0.87, which passes Rename's 0..1 check.
            renamed.put(newPath, new Rename(oldPath, similarity, change == ChangeType.COPY));
        }

        if (LOG.isDebugEnabled())
            LOG.debug(" ... done in " + (System.currentTimeMillis() - start) + "ms.");

        return new RenameMap(renamed);
    }


    private void resetWalk(final ObjectId startId, final ObjectId endId) throws IOException
    {
        if (LOG.isDebugEnabled())
            LOG.debug("Calculating renames for " + startId + " and " + endId);
        // Set again on each call so this pair of trees is walked into subtrees; reset with two ids
        // makes the walk compare exactly these two trees.
        walk.setRecursive(true);
        walk.reset(startId, endId);
    }
}
