/*
 * Background loop that checks a cancel check, pausing with LockWaiter.sleep(0.1) between checks,
 * while a process runs. Once the executor sets the shared killed flag after the process exits, the
 * loop returns without acting. If it sees cancellation first, it sets the shared cancelled flag,
 * kills the process and releases two semaphore permits, so the executor's final wait for output
 * returns at once.
 */
package bravarix;

import java.io.File;
import java.util.concurrent.Semaphore;

final class ProcessKiller implements Runnable {
   final boolean[] cancelled;
   final CancelCheck cancelCheck;
   final boolean[] killed;
   final Process process;
   final String commandLine;
   final File workingDir;
   final Semaphore finished;

   //@formatter:off
   ProcessKiller(
      boolean[] killed, CancelCheck cancelCheck,
      boolean[] cancelled,
      Process process, String commandLine, File workingDir, Semaphore finished) {
      this.cancelled = cancelled;
      this.cancelCheck = cancelCheck;
      this.killed = killed;
      this.process = process;
      this.commandLine = commandLine;
      this.workingDir = workingDir;
      this.finished = finished;
   }
   //@formatter:on

   @Override
   public void run() {
      while (true) {
         synchronized (killed) {
            // killed is read under the same lock the executor uses when it sets the flag after
            // waitFor.
            if (killed[0])
               return;
         }

         // This is checked only after killed, so a cancel requested once the process has ended and
         // been flagged causes no kill.
         if (cancelCheck.isCancelled()) {
            synchronized (cancelled) {
               cancelled[0] = true;
            }
            ProcessExecutor.killProcess(process, commandLine, workingDir);
            finished.release(2);
            return;
         }
         LockWaiter.sleep(0.1);
      }
   }
}
