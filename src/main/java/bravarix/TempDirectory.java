/*
 * Creates one temp directory per process, opens a lock file inside it, and keeps the directory in
 * a static field. create registers a LockFileCloser as a shutdown action, which later closes the
 * lock stream and deletes the directory.
 */
package bravarix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

public final class TempDirectory {
  static File dir;

  public static @NotNull File getDir() {
    // Still null if create has not run yet.
    return dir;
  }

  /**
   * Creates and locks the physical temp directory. This method can be called
   * only once.
   */
  public static void create(Logger log) {
    // A second call fails this assertion because dir is already set.
    Assertions.assertTrue(dir == null);
    FileOutputStream lockStream = null;
    try {
      dir = FileUtils.createTempDirectory("bravarix", "tmp");
      log.info("created temp directory " + dir);
      File lockFile = FileUtils.createTempFile("bravarix", "lock", dir);
      lockStream = new FileOutputStream(lockFile);
    } catch (IOException e) {
      log.fatal("Could not create temp directory");
      // Creation failure ends the process; exit does not return normally, so the throw below is
      // never reached at run time.
      System.exit(-1);
      throw new RuntimeException();
    }
    ShutdownHooks.add(new LockFileCloser(lockStream));
  }
}
