/*
 * Path inside a repository, stored as a string that starts with '/'. Apart from the root "/", the
 * string never ends with '/'; the private constructor rejects anything else with an
 * ActionException. Paths are made by parse (resolving against ROOT), by resolve (appending one
 * piece to an origin), and by getParent and relativeTo. Equality and hashing use only the path
 * string.
 */
package bravarix;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class RepoPath
{
    /**
     * ROOT is the one instance built with rootFlag true. isRoot checks the path length instead of
     * this flag.
     */
    public final static RepoPath ROOT = new RepoPath("/", true);

    @NotNull
    public static RepoPath parse(@NotNull final String path)
    {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // For example, "", "/" and "." all give ROOT, and "a/b" gives "/a/b".
        final RepoPath result = resolve(ROOT, path);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @NotNull
    public static RepoPath resolve(@NotNull final RepoPath origin, @NotNull final String path)
    {
        if (origin == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // One leading slash is skipped and one trailing slash is trimmed. The rest is appended as
        // a single piece: "a/b" adds two levels without being split, and ".." is not interpreted.
        int beginIndex = 0;
        if (path.startsWith("/"))
            beginIndex++;

        int endIndex = path.length();
        // A lone "/" is not shortened, so both indexes become 1 and the origin is returned.
        if (path.endsWith("/") && endIndex > 1)
            endIndex--;

        if (beginIndex == endIndex)
        {
            if (origin == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return origin;
        }
        // A single "." (also written "/." or "./") resolves to the origin itself.
        if (beginIndex == endIndex - 1 && path.charAt(beginIndex) == '.')
        {
            if (origin == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return origin;
        }

        final String originPath = origin.path;
        final String segment = path.substring(beginIndex, endIndex);
        final String newPath;
        // A separator is added only when the origin is not the root. For example, ROOT plus "y"
        // gives "/y", and "/x" plus "/y/" gives "/x/y".
        if (originPath.charAt(originPath.length() - 1) == '/')
            newPath = originPath + segment;
        else
            newPath = originPath + "/" + segment;

        final RepoPath result = new RepoPath(newPath, false);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @NotNull
    private final String path;
    private final boolean rootFlag;

    private RepoPath(@NotNull final String path, final boolean rootFlag)
    {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The exception text carries the path and its UTF-8 bytes as rendered by
        // StringUtils.appendBytes.
        if (path.charAt(0) != '/')
            throw new ActionException(path + "\n" + StringUtils.appendBytes(path.getBytes(StandardCharsets.UTF_8), new StringBuilder()));

        if (path.length() > 1 && path.charAt(path.length() - 1) == '/')
            throw new ActionException(path + "\n" + StringUtils.appendBytes(path.getBytes(StandardCharsets.UTF_8), new StringBuilder()));

        this.path = path;
        this.rootFlag = rootFlag;
    }

    @Override
    public final String toString()
    {
        return path;
    }

    @Override
    public final int hashCode()
    {
        return path.hashCode();
    }

    @Override
    public final boolean equals(final Object obj)
    {
        // Because the classes are compared exactly, an instance of a subclass never equals a plain
        // RepoPath with the same string.
        if (obj == null || obj.getClass() != getClass())
            return false;

        final RepoPath that = (RepoPath)obj;
        return this.path.equals(that.path);
    }

    public boolean isRoot()
    {
        return path.length() == 1;
    }

    @NotNull
    public final String getName()
    {
        // Because every valid path contains '/', the name is the text after the last '/'. For
        // example, "/a/b" gives "b", and the root gives "".
        final int slashIndex = path.lastIndexOf('/');
        if (slashIndex < 0) {
            final String fullPath = path;
            if (fullPath == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return fullPath;
        }
        final String name = path.substring(slashIndex + 1);
        if (name == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return name;
    }

    @NotNull
    public final String getPath()
    {
        final String value = path;
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return value;
    }


    public final RepoPath getParent()
    {
        // The root has no parent and gives null. "/a" gives ROOT, because its last slash is at
        // index 0, and "/a/b" gives "/a".
        if (isRoot())
            return null;

        final int lastIndex = path.lastIndexOf('/');
        if (lastIndex == 0)
            return ROOT;
        return new RepoPath(path.substring(0, lastIndex), false);
    }

    @NotNull
    public final RepoPath requireParent()
    {
        // For the root, getParent gives null, which goes to Assertions.notNull. Call this only on
        // non-root paths.
        final RepoPath result = Assertions.notNull(getParent());
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public String getRelative()
    {
        // Drops the leading '/'. For example, "/a/b" gives "a/b", and the root gives "".
        final String s = path.substring(1);
        if (s == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return s;
    }

    public RepoPath relativeTo(@NotNull final RepoPath root)
    {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Every path is below the root, so it comes back unchanged.
        if (root.isRoot())
            return this;

        // Adding a trailing slash to both sides makes the prefix test stop at segment boundaries.
        // For example, "/ab/" does not start with "/a/", so "/ab" is not inside "/a" and gives
        // null.
        final String valuePath = SlashUtil.withTrailingSlash(path);
        final String rootPath = SlashUtil.withTrailingSlash(root.path);
        if (!valuePath.startsWith(rootPath))
        {
            return null;
        }
        else if (valuePath.length() == rootPath.length())
        {
            return ROOT;
        }
        else
        {
            // Starting one character before the end of rootPath keeps the leading '/'. For
            // example, root "/a" and this "/a/b/c" give "/b/c/", which becomes "/b/c" once the
            // trailing slash is cut.
            final String relative = valuePath.substring(rootPath.length() - 1);
            return new RepoPath(relative.substring(0, relative.length() - 1), false);
        }
    }

    @NotNull
    public String[] getSegments()
    {
        // The root has no segments and gives an empty array.
        if (path.length() == 1)
        {
            final String[] results = new String[0];
            if (results == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return results;
        }

        // There is one segment per slash after index 0, plus one. For example, "/a/b" has one such
        // slash and yields {"a", "b"}.
        int slashCount = 1;
        for (int ii = 1; ii < path.length(); ii++)
        {
            if (path.charAt(ii) == '/')
                slashCount++;
        }

        final String[] results = new String[slashCount];
        int resultIndex = 0;

        int index = 1;
        int prevIndex = 1;

        while (index < path.length())
        {
            if (path.charAt(index) == '/')
            {
                results[resultIndex] = path.substring(prevIndex, index);
                prevIndex = index + 1;
                resultIndex++;
            }

            index++;
        }
        // The last segment has no slash after it, so it is added once the loop ends.
        if (prevIndex != index)
        {
            results[resultIndex] = path.substring(prevIndex, index);
        }

        if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return results;
    }

    @NotNull
    public String getRelativeOrDot()
    {
        // Unlike getRelative, the root gives "." here, which matches PathUtil.toRelativeString.
        if (isRoot())
        {
            final String results = ".";
            if (results == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return results;
        }

        final String s = path.substring(1);
        if (s == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return s;
    }

}
