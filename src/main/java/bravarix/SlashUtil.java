/*
 * Ensures a string ends with exactly one added '/'. RepoPath.relativeTo uses it so that its prefix
 * checks stop at segment boundaries.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class SlashUtil
{

    @NotNull
    public static String withTrailingSlash(@NotNull final String path)
    {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // For example, "a/" stays unchanged, "a" gives "a/", and "" gives "/".
        if (path.endsWith("/")) {
            if (path == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return path;
        }

        final String result = path + '/';
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }
}
