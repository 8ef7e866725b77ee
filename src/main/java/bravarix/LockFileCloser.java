package bravarix;

import java.io.FileOutputStream;

final class LockFileCloser extends ShutdownAction {
  final FileOutputStream lockStream;

  LockFileCloser(FileOutputStream stream) {
    lockStream = stream;
  }

  /**
   * Closes the physical lock file and deletes the physical temp directory.
   */
  @Override
  protected void execute() {
    FileUtils.closeQuietly(lockStream);
    FileUtils.delete(TempDirectory.dir);
  }
}
