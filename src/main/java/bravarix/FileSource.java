/*
 * A one-method interface for anything that supplies a non-null File, such as FileLocation.
 */
package bravarix;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the file.
 *
 */
public interface FileSource
{
    @NotNull File getFile();
}
