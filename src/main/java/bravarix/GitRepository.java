package bravarix;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jgit.errors.AmbiguousObjectException;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitRepository {

    public static final Logger logger = LoggerFactory.getLogger("bravarix.repository");

    // ".git"
    public static final RepoPath DOT_GIT = RepoPath.parse(".git");

    // the directory that this GitRepository was created for
    private final @NotNull File directory;

    // the RepositoryFactory that this GitRepository's lifecycle is managed for
    private final @NotNull RepositoryFactory factory;

    // points to the actual git dir and working tree directory, which may be different from the directory
    // returned by getDirectory()
    private final @NotNull RepositoryLayout layout;

    private final @NotNull FS fs;

    // lazily cached FileRepository instance, or null
    private @Nullable Repository repository;

    GitRepository(final @NotNull File directory, final @NotNull RepositoryFactory factory, final @NotNull FS fs,
            final @Nullable File gitDir, final @Nullable File workTree) {
        this.directory = directory;
        this.factory = factory;
        this.layout = new RepositoryLayout(gitDir, workTree);
        this.fs = fs;
    }

    public synchronized void close() {
        if (repository != null) {
            repository.close();
            repository = null;
        }
    }

    // tries to resolve 'name' as an abbreviated sha via JGit first and then as a ref name
    public @Nullable CommitId resolveRevision(final @NotNull String name) {
        try {
            try {
                final AbbreviatedObjectId parsed = AbbreviatedObjectId.fromString(name);
                final ObjectId oid = getRepository().resolve(parsed != null ? parsed.name() : "HEAD");
                if (oid != null)
                    return CommitIds.fromObjectId(oid);
            } catch (final IllegalArgumentException ex) {
                // unknown object, go on
            } catch (final AmbiguousObjectException ex) {
                // multiple objects, not known exactly, go on with ref
            }
            final String suffix = name.startsWith("/") ? name : "/" + name;
            final List<Ref> exactMatches = new ArrayList<>();
            final List<Ref> trailingMatches = new ArrayList<>();
            final Map<String, Ref> refs = getRepository().getAllRefs();
            for (final String key : refs.keySet()) {
                if (key.equals(name) || key.equals("refs/heads/" + name) || key.equals("refs/tags/" + name))
                    exactMatches.add(refs.get(key));
                else if (key.endsWith(suffix))
                    trailingMatches.add(refs.get(key));
            }
            final List<Ref> matched = exactMatches.size() > 0 ? exactMatches : trailingMatches;
            if (matched.isEmpty())
                throw new GitException("Unknown ref or SHA '" + name + "'");
            if (matched.size() >= 2)
                throw new GitException("Ambiguous ref '" + name + "'");
            final ObjectId objectId = matched.get(0).getObjectId();
            return objectId != null ? CommitIds.fromObjectId(objectId) : null;
        } catch (final IOException ex) {
            throw new GitException(ex);
        }
    }

    /**
     * Tells whether this GitRepository instance was successfully associated with a repository.
     *
     * @return true if there is a valid repository associated to this GitRepository
     */
    public boolean isValid() {
        return layout.gitDir != null && hasObjectDatabase(layout, fs);
    }

    public void assertValid() {
        if (!isValid()) {
            logger.error(() -> "Repository '" + getDirectory() + "' is not valid.", new Exception());
            throw new GitException("Repository '" + getDirectory() + "' is not valid.");
        }
    }

    /**
     * Returns the associated Git repository. Assumes that the given directory is a valid git directory
     * or a working tree path and does not perform validation; use isValid() to check validity.
     *
     * @return the FileRepository instance for the directory
     */
    public synchronized @NotNull Repository getRepository() {
        Assertions.assertNotNull(layout.gitDir);
        try {
            if (repository == null)
                repository = createFileRepository(layout, fs);
            return repository;
        } catch (IllegalArgumentException | IOException ex) {
            throw new GitException(ex);
        }
    }

    /**
     * Resolves HEAD.
     *
     * @return the commit to which HEAD points or null
     */
    public @Nullable CommitId getHead() {
        Assertions.assertNotNull(layout.gitDir);
        return resolveSpec(CommitRef.HEAD);
    }

    public @NotNull CommitId requireHead() throws GitException {
        Assertions.assertNotNull(layout.gitDir);
        final CommitId result = getHead();
        if (result == null)
            throw new GitException("Could not resolve HEAD.");
        return result;
    }

    /**
     * Resolves a commit ref (ref name or commit sha) to the commit ID.
     *
     * @param commitRef the ref to resolve, not null
     * @return the commit ID, or null
     */
    public @Nullable CommitId resolveSpec(final @NotNull CommitSpec commitRef)
    {
        Assertions.assertNotNull(layout.gitDir);

        if (commitRef instanceof CommitRevision)
            return ((CommitRevision) commitRef).getCommitId();
        else
            return resolveRefName(((CommitRef) commitRef).getFullName());
    }

    public CommitId requireCommit(final @NotNull CommitSpec commitSpec) throws GitException {
        Assertions.assertNotNull(layout.gitDir);
        final CommitId result = resolveSpec(commitSpec);
        if (result == null)
            throw new GitException("Could not resolve commit '" + commitSpec.getName() + "'.");
        return result;
    }

    public @Nullable CommitId findAnyCommit() {
        Assertions.assertNotNull(layout.gitDir);
        final CommitId head = getHead();
        if (head != null)
            return head;

        final CommitId master = resolveSpec(CommitRef.MASTER);
        if (master != null)
            return master;

        for (final String name : ListUtils.toList(getRepository().getAllRefs().keySet())) {
            final CommitId refCommit = resolveSpec(CommitRef.of(name));
            if (refCommit != null)
                return refCommit;
        }

        return null;
    }

    public @Nullable CommitId resolveTree(final @NotNull TreeRef treeRef) {
        Assertions.assertNotNull(layout.gitDir);
        final Repository repository = getRepository();
        if (treeRef.getCommitId() != null)
            return CommitIds.fromObjectId(getCommit(repository, CommitIds.toObjectId(treeRef.getCommitId())).getTree());
        else if (treeRef.getCommitRef() != null)
            return CommitIds.fromObjectId(getCommit(repository, CommitIds.toObjectId(requireCommit(treeRef.getCommitRef()))).getTree());
        else
            throw new GitException("Unknown tree ref " + treeRef);
    }

    public @NotNull CommitInfo getCommitInfo(final @NotNull CommitId commitId) {
        Assertions.assertNotNull(layout.gitDir);
        final ObjectId objectId = CommitIds.toObjectId(commitId);
        return getCommitInfo(getCommit(getRepository(), objectId));
    }

    public @NotNull CommitInfo getCommitInfo(final @NotNull RevCommit revCommit) {
        return CommitConverter.toCommitInfo(revCommit);
    }

    public final @NotNull File getDirectory() {
        return directory;
    }

    public final void release() {
        factory.releaseRepository(this);
    }

    // returns the commit ID of the ref pointing to a commit
    private @Nullable CommitId resolveRefName(final @NotNull String refname)
    {
        try {
            final Repository repository = getRepository();
            final Ref ref = repository.findRef(refname);
            if (ref == null)
                return null;
            else
                return resolveRefCommit(repository, ref);
        } catch (final IOException ex) {
            throw new GitException(ex);
        }
    }

    /**
     * Returns a FileRepository instance for the given repository layout.
     *
     * @param layout the layout to create the repository for
     * @param fs     the file system to use
     * @return a new FileRepository instance for 'layout'
     * @throws IOException if FileRepository instance could not be created
     */
    @NotNull
    private static FileRepository createFileRepository(final @NotNull RepositoryLayout layout, final @NotNull FS fs)
            throws IllegalArgumentException, IOException {
        final FileRepositoryBuilder builder = new FileRepositoryBuilder();
        builder.setFS(fs);
        builder.setGitDir(layout.gitDir);
        builder.setWorkTree(layout.workTree);
        return new FileRepository(builder.setup());
    }

    private static String readTrimmedFile(final File file) throws IOException {
        if (file.isFile())
            return new String(FileUtils.readAllBytes(file)).trim();
        else
            throw new IOException("File '" + file + "' does not exist.");
    }

    private static @Nullable File resolveGitFileTarget(final File gitFile) {
        try {
            if (!gitFile.isFile())
                return null;
            try (final BufferedReader in = new BufferedReader(new FileReader(gitFile))) {
                final String line = in.readLine();
                if (line == null)
                    return null;
                else if (!line.startsWith("gitdir:"))
                    return null;
                else {
                    final String gitDir = StringUtils.trimToNull(line.substring("gitdir:".length()));
                    if (gitDir == null)
                        return null;
                    else
                        return resolvePath(gitFile.getParentFile(), gitDir);
                }
            }
        } catch (final IOException ex) {
            return null;
        }
    }

    /**
     * Tells whether the given layout points to a repository with an existing object database.
     *
     * @return true if the object database exists
     */
    private static boolean hasObjectDatabase(final @NotNull RepositoryLayout layout, final @NotNull FS fs) {
        try (final FileRepository repo = createFileRepository(layout, fs)) {
            final boolean result = repo.getObjectDatabase().exists();
            if (!result)
                logger.debug("objectdb does not exist.");
            return result;
        } catch (final IOException ex) {
            logger.error(ex::getMessage, ex);
            return false;
        }
    }

    /**
     * Returns whether the given repository is bare. Assumes that gitDir really points to the
     * right location.
     *
     * @param gitDir the repository to test; assumed to refer to a git admin directory
     * @param fs     an instance of FS class that can be used for accessing git repositories
     * @return true if repository is bare
     */
    private static boolean isBareRepository(final @NotNull File gitDir, final @NotNull FS fs) {
        try {
            final FileRepositoryBuilder builder = new FileRepositoryBuilder();
            builder.setGitDir(gitDir);
            builder.setFS(fs);
            return builder.setup().isBare();
        } catch (final IOException ignored) {
            return false;
        }
    }

    /**
     * Finds the real .git dir for the given directory.
     *
     * @param file the working tree root or the admin directory of the repository
     * @return the real git dir
     * @throws GitException if no admin directory could be found
     */
    public static @NotNull File findAdminDirectory(final File file) throws GitException {
        final File dotGitDir = new File(file, DOT_GIT.getPath());
        if (dotGitDir.isDirectory()) {
            logger.debug(() -> "Admin directory for " + file + " found at " + dotGitDir);
            return dotGitDir;
        } else if (dotGitDir.isFile()) {
            logger.debug(() -> ".git file found for " + file + " found at " + dotGitDir);
            final File target = resolveGitFileTarget(dotGitDir);
            logger.debug(() -> ".git file points to " + target);
            if (target != null)
                return target;
        }
        if (!file.getName().equals(DOT_GIT.getName()) && new File(file, "refs").isDirectory() && new File(file, "objects").isDirectory()) {
            logger.debug(() -> "Admin directory for " + file + " found at " + file);
            return file;
        }
        throw new GitException("Admin area for repository at '" + file + "' does not exist.");
    }

    /**
     * Tells whether the given File represents a git repository. Returns true if its admin directory
     * could be found and has an object database.
     *
     * @param file the File to test
     * @param fs   the operating system file system to use
     * @return true if repository is a git repo
     */
    public static boolean isRepository(final File file, final FS fs) {
        try {
            return hasObjectDatabase(resolvePaths(file, fs), fs);
        } catch (final GitException ex) {
            logger.debug(ex::getMessage); // no admin area here: no fault, the search goes on upward
            return false;
        } catch (final IOException ex) {
            logger.error(ex::getMessage, ex);
            return false;
        }
    }

    /**
     * Finds the root of the working tree, starting at the given file and walking up the parents.
     *
     * @param root the starting path
     * @param fs   the operating system file system to use
     * @return the working tree root, or null if it could not be found.
     */
    public static @Nullable File findWorkingTree(final File root, final FS fs) {
        logger.debug(() -> "Trying to find working tree at " + root);
        if (isRepository(root, fs))
            return root;
        else {
            final File parent = root.getParentFile();
            if (parent != null)
                return findWorkingTree(parent, fs);
        }
        return null;
    }

    // returns a tree walk positioned at the entry matching the given path, or null if there is none
    public static @Nullable TreeWalk findInTree(final Repository repository, final RepoPath path, final boolean matchExact, final AnyObjectId... trees) throws IOException {
        try (final ObjectReader objectReader = repository.newObjectReader()) {
            final TreeWalk walk = new TreeWalk(objectReader);
            final PathFilters filters = PathFilters.create(path.getRelative(), matchExact);
            walk.setFilter(filters);
            walk.reset(trees);
            walk.setRecursive(false);
            while (walk.next()) {
                if (filters.matches(walk))
                    return walk;
                else if (walk.isSubtree())
                    walk.enterSubtree();
            }
            return null;
        }
    }

    static GitRepository open(final @NotNull File directory, final @NotNull RepositoryFactory factory, final @NotNull FS fs) {
        RepositoryLayout layout;
        try {
            layout = resolvePaths(directory, fs);
        } catch (final IOException | GitException ex) {
            logger.debug(() -> "No admin directory at " + directory + ": " + ex.getMessage());
            layout = new RepositoryLayout(null, directory);
        }

        return new GitRepository(directory, factory, fs, layout.gitDir, layout.workTree);
    }

    /**
     * Resolves the given path against the base unless it is already absolute.
     *
     * @param base the base directory
     * @param path the relative path name to resolve against 'base' to find an absolute path
     * @return the absolute path
     *
     * @throws IOException if path could not be canonicalized
     */
    public static File resolvePath(final File base, final String path) throws IOException {
        final File result = new File(path);
        if (result.isAbsolute())
            return result;
        else
            return new File(base, path).getCanonicalFile();
    }

    /**
     * Finds out the repository paths for the give working tree root path or admin directory.
     *
     * @param expectedRoot the working tree root that is connected to the admin directory
     * @return the actual paths associated with the working tree path / admin directory
     * @throws GitException if repository paths could not be established
     * @throws IOException  if I/O error occurred while resolving paths
     */
    private static RepositoryLayout resolvePaths(final @NotNull File expectedRoot, final @NotNull FS fs)
            throws GitException, IOException {
        final File adminDirectory = findAdminDirectory(expectedRoot);
        final File commonDirFile = new File(adminDirectory, "commondir");
        // linked working tree
        if (commonDirFile.isFile()) {
            final File commonDir = resolvePath(adminDirectory, readTrimmedFile(commonDirFile));
            final File expectedRootLink = new File(adminDirectory, "gitdir");
            final String actualRoot = readTrimmedFile(expectedRootLink);
            final File result;
            if (".git".equals(actualRoot))
                // a plain ".git" link is treated as pointing to the expected root itself
                result = expectedRoot;
            else {
                result = resolvePath(commonDir.getParentFile(), actualRoot).getParentFile();
                if (!Objects.equals(expectedRoot, result)) {
                    logger.info("Actual working tree root: " + result);
                    throw new GitException("gitDir for " + adminDirectory + " does not point back to " + expectedRoot);
                }
            }
            return new RepositoryLayout(adminDirectory, result);
        } else if (!Objects.equals(expectedRoot, adminDirectory) && !isBareRepository(adminDirectory, fs)) {
            return new RepositoryLayout(adminDirectory, expectedRoot);
        } else {
            // admin directory itself or bare repo
            return new RepositoryLayout(adminDirectory, null);
        }
    }

    /**
     * Returns a stream for reading the historic content of a path in a commit.
     *
     * @param path       the path to the file or directory to retrieve, relative to the repo's top level
     * @param commit     the commit to retrieve the content from
     * @param repository the repository to read from
     * @return the input stream for retrieving the contents, or null
     */
    public static @Nullable InputStream openPathStream(final @NotNull RepoPath path, final @NotNull RevCommit commit, final @NotNull Repository repository) {
        final TreeWalk walk;
        try {
            walk = findInTree(repository, path, false, commit.getTree());
        } catch (final IOException e) {
            throw new GitException(e);
        }

        if (walk == null)
            return null;
        final ObjectId objectId = walk.getObjectId(0);
        if (objectId == null) // file not found, etc
            return null;
        // for a submodule entry the content is the referenced commit's name
        if (FileMode.GITLINK.equals(walk.getFileMode(0)))
            return new ByteArrayInputStream(objectId.name().getBytes());
        return openObjectStream(repository, objectId);
    }

    public static @Nullable TreeWalk walkCommitTree(final RepoPath repoPath, final @NotNull CommitId treeCommit, final Repository repository)
            throws GitException {
        final ObjectId[] identifiers = new ObjectId[]{ CommitIds.toObjectId(treeCommit) };
        try {
            return findInTree(repository, repoPath, false, identifiers);
        } catch (final IOException ex) {
            throw new GitException(ex);
        }
    }

    public static @NotNull InputStream openObjectStream(final Repository repository, final ObjectId objectId) {
        try {
            final ObjectLoader loader = repository.open(objectId);
            if (loader == null)
                throw new GitException("blob " + objectId + "found but could not be loaded");
            return loader.openStream();
        } catch (final IOException e) {
            throw new GitException(e);
        }
    }

    public static @Nullable FileBasedConfig loadConfig(final FS fs) throws IOException, ConfigInvalidException {
        final FileBasedConfig system = SystemReader.getInstance().openSystemConfig(null, fs);
        system.load();
        final FileBasedConfig user = SystemReader.getInstance().openUserConfig(system, fs);
        user.load();
        return user;
    }

    /**
     * Peels a ref to a commit ID.
     *
     * @param repository the repository to peel the ref in
     * @param walk       the RevWalk to find the commit in
     * @param ref        the ref to peel
     * @return the commit ID, or null if the ref has no object, could not be peeled or does not point to a commit
     * @throws GitException if the peeled object is missing or too large
     */
    public static @Nullable CommitId peelRefToCommit(final @NotNull Repository repository, final @NotNull RevWalk walk,
            @NotNull Ref ref) {
        final ObjectId objectId = ref.getObjectId();
        if (objectId == null) {
            logger.warn("Ref '" + ref + "' has no objectId.");
            return null;
        }

        try {
            ref = repository.getRefDatabase().peel(ref);
            if (!ref.isPeeled()) {
                logger.warn("Ref '" + ref + "' should be peeled.");
                return null;
            }
        } catch (final LargeObjectException ex) {
            throw wrapLargeObject(ex);
        } catch (final MissingObjectException ex) {
            throw new GitException("Failed to retrieve '" + ref + "': " + StringUtils.orEmpty(ex.getMessage()));
        } catch (final IOException ex) {
            logger.trace(ex.getMessage(), ex);

            if (!ref.isPeeled())
                return null;
        }

        final ObjectId peeledObjectId = ref.getPeeledObjectId();
        if (peeledObjectId == null)
            return CommitIds.fromObjectId(objectId);

        final RevObject any;
        try {
            any = walk.parseAny(peeledObjectId);
        } catch (final IOException ex) {
            FileContentReader.LOG.warn(ex.getMessage());
            return null;
        }

        if (!(any instanceof RevCommit)) {
            logger.warn("Ref '" + ref + "' does not point to a commit.");
            return null;
        }

        return CommitIds.fromObjectId(peeledObjectId);
    }

    // never returns normally, throws GitException
    public static GitException wrapLargeObject(final LargeObjectException ex) throws GitException {
        // keep the full stack trace, but get the message from here:
        throw new GitException("A large object could not be read into memory.", ex);
    }

    /**
     * Resolves the commit ID of a ref.
     *
     * <p>This is a convenience method which passes the ref to {@link #peelRefToCommit(Repository, RevWalk, Ref)}
     * using a new {@link RevWalk}.
     *
     * @param repository the repository to the resolve the ref for
     * @param ref        the ref to resolve the commit ID for, never null
     * @return the commit ID of the ref, or null
     */
    public static @Nullable CommitId resolveRefCommit(final @NotNull Repository repository, final @NotNull Ref ref) {
        try (final RevWalk walk = new RevWalk(repository)) {
            return peelRefToCommit(repository, walk, ref);
        }
    }

    public static @NotNull RevCommit getCommit(final Repository repository, final ObjectId commitId) {
        final RevCommit rev = parseCommit(repository, commitId);
        if (rev == null)
            throw new GitException("Commit '" + CommitIds.fromObjectId(commitId) + "' does not exist.");
        return rev;
    }

    /**
     * Parses the commit with the given ID. Returns null if the commit does not exist.
     */
    @SuppressWarnings("NullableProblems")
    public static @Nullable RevCommit parseCommit(final Repository repository, final AnyObjectId commitId) {
        try (final RevWalk walk = new RevWalk(repository)) {
            return walk.parseCommit(commitId);
        } catch (final MissingObjectException ex) {
            return null;
        } catch (final LargeObjectException ex) {
            throw wrapLargeObject(ex);
        } catch (final IOException ex) {
            throw new GitException(ex);
        }
    }
}
