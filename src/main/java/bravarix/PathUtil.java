/*
 * Converts between absolute files and repository-relative paths. toNormalizedPath turns an
 * absolute file into a string with forward slashes and no trailing slash. relativePathNormalized
 * compares two such strings and cuts the child's remainder into a RepoPath, optionally retrying
 * after Unicode NFC normalization. A case-folded form is used for the prefix test, while the
 * result keeps the child's own case.
 */
package bravarix;

import java.io.File;
import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PathUtil
{

    private static final Logger LOG = LoggerFactory.getLogger("smartsvn.path.util");

    @NotNull
    private static final RepoPath CURRENT_DIR = RepoPath.parse(".");
    @NotNull
    private static final RepoPath PARENT_DIR = RepoPath.parse("..");

    @NotNull
    public static String toDisplayPath(@NotNull final RepoPath path)
    {
        return toRelativeString(path.getPath());
    }

    /**
     * Only one leading slash is removed. For example, "/a/b" gives "a/b", while "/" and "" both
     * give ".".
     */
    public static String toRelativeString(@NotNull String path)
    {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.length() == 0) {
            return ".";
        }
        return path;
    }

    @Nullable
    public static RepoPath relativePath(@NotNull final File abs, @NotNull final File absChild)
    {
        // Same as relativePathNormalized without the NFC retry.
        return relativePathNormalized(abs, absChild, false);
    }

    @Nullable
    public static RepoPath relativePathNormalized(@NotNull final File abs, @NotNull final File absChild, final boolean normalize)
    {
        String absPath = toNormalizedPath(abs, false);
        String absChildPath = toNormalizedPath(absChild, false);

        boolean normalized = false;
        // The prefix test runs on strings built with false, which may be lower-cased. So on a
        // platform where File.equals ignores case, parents that differ only in case still match.
        if (!absChildPath.startsWith(absPath))
        {
            if (normalize)
            {
                // NFC normalization is tried only after the plain prefix test fails. It lets
                // composed and decomposed spellings of the same characters compare equal.
                absPath = Normalizer.normalize(absPath, Normalizer.Form.NFC);
                absChildPath = Normalizer.normalize(absChildPath, Normalizer.Form.NFC);
                normalized = true;

                if (!absChildPath.startsWith(absPath))
                    return null;
            }
            else
            {
                return null;
            }
        }

        // The relative part is cut from the case-preserving child string at the parent string's
        // length. If NFC was applied, the case-preserving string is normalized the same way first.
        String absChildPathKeepingCase = toNormalizedPath(absChild, true);
        if (normalized)
            absChildPathKeepingCase = Normalizer.normalize(absChildPathKeepingCase, Normalizer.Form.NFC);

        final String relString = absChildPathKeepingCase.substring(absPath.length());
        // A remainder that does not start with '/' means the parent only shares a name prefix. For
        // example, parent "/a/b" and child "/a/bc" leave "c", so the result is null. Equal paths
        // leave "", which parses to RepoPath.ROOT.
        if (relString.length() > 0 && relString.charAt(0) != '/')
        {
            return null;
        }

        return RepoPath.parse(relString);
    }

    @NotNull
    public static String toNormalizedPath(@NotNull final File absFile, final boolean ignoreCase)
    {
        // Relative files are rejected with an ActionException carrying the file's text.
        if (!absFile.isAbsolute())
            throw new ActionException(absFile.toString());

        final File preserving = new File(absFile.getAbsolutePath());
        final File lower = new File(absFile.getAbsolutePath().toLowerCase());

        // Passing true always keeps the original case. With false, the lower-cased form is used
        // whenever File.equals treats it as the same file, as on platforms whose file comparison
        // ignores case.
        String basePath = ignoreCase || !lower.equals(preserving)
                ? preserving.getAbsolutePath()
                : lower.getAbsolutePath();

        if (Platform.isWindows() || Platform.hasBackslashPaths())
        {
            basePath = basePath.replace('\\', '/');
        }

        // This drops a single trailing slash. For example, a Unix root "/" becomes "", and any
        // file below it still starts with "" followed by "/".
        if (basePath.endsWith("/"))
        {
            basePath = basePath.substring(0, basePath.length() - 1);
        }

        return basePath;
    }
}
