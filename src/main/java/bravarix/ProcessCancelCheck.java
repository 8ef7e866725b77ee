/*
 * Cancellation handle given to a process observer. Calling cancel sets the shared cancelled flag
 * under its lock, kills the process, and then releases permits on the finished semaphore.
 */
package bravarix;

import java.io.File;
import java.util.concurrent.Semaphore;

final class ProcessCancelCheck implements ProcessCanceller {
   final boolean[] cancelled;
   final Process process;
   final String commandLine;
   final File workingDir;
   final Semaphore finished;

   ProcessCancelCheck(
      boolean[] cancelled, Process process, String commandLine, File workingDir, Semaphore finished) {
      this.cancelled = cancelled;
      this.process = process;
      this.commandLine = commandLine;
      this.workingDir = workingDir;
      this.finished = finished;
   }

   @Override
   public void cancel() {
      synchronized (cancelled) {
         cancelled[0] = true;
      }
      ProcessExecutor.killProcess(process, commandLine, workingDir);
      // The executor's final wait asks for two permits, so releasing two lets that wait succeed at
      // once even if the output copiers never signal.
      finished.release(2);
   }
}
