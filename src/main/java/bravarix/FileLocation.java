package bravarix;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file location, normalized by stripping a trailing separator.
 */
public class FileLocation
    implements FileSource
{
    @Contract("null, null -> true")
    public static boolean equalLocations(@Nullable FileSource any, @Nullable FileSource any2)
    {
        if (any == null && any2 == null) return true;
        if (any == null || any2 == null) return false;
        return Objects.equals(any.getFile(), any2.getFile());
    }

    /**
     * Normalized file location (stripping a trailing slash or backslash if the result is absolute).
     *
     * @param file the file
     * @return the normalized file (maybe the same)
     */
    @Contract("null -> fail")
    static public File normalize(File file)
    {
        String path = file.getPath();
        if (path.endsWith("/") || path.endsWith("\\"))
        {
            File newFile = new File(path.substring(0, path.length() - 1));
            if (newFile.isAbsolute()) file = newFile;
        }
        return file;
    }

    private final File file;

    @Contract(pure = true)
    public FileLocation(@NotNull File file)
    {
        this.file = normalize(file);
    }

    @Override
    @NotNull
    public File getFile()
    {
        return file;
    }

    @Override
    public String toString()
    {
        return file + ActionDebug.identitySuffix(this);
    }
}
