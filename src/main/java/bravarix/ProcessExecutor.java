/*
 * Starts external commands and runs them to completion. Before starting, it checks an absolute
 * executable path and the working directory, builds the process with extra environment entries,
 * and pumps stdout, stderr and stdin through three gobblers scheduled on the supplied executor.
 * While it blocks on the exit code, an optional ProcessKiller polls a cancel check, and an
 * optional observer receives a ProcessCancelCheck. Either one can set a shared cancelled flag,
 * kill the process and release the semaphore the final wait uses. After exit it waits up to two
 * seconds for the output gobblers, finishes both sinks, then reports cancellation or a gobbler
 * error before returning the exit code.
 */
package bravarix;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ProcessExecutor {
   private static final Logger LOG = LoggerFactory.getLogger("q.exec");

   /**
    * Caps how much of the logged command goes into each gobbler's label when debug logging is off;
    * see the cmd computation in execute.
    */
   private static final int MAX_LOG_LENGTH = Settings.getInt("exec.gobbler.maxLength", 1, Integer.MAX_VALUE, 100);

   /**
    * Gives each started process a "#n" id; it is read and incremented only under the class lock.
    */
   private static int processCounter = 0;

   /**
    * Executes given command in dir, read its output and stderr to respective streams,
    * reads from in, and sends it to stdin.
    *
    * @return exit code
    * @throws ExecException if the process could not be started or waiting for it failed.
    */
   @SuppressWarnings("Duplicates")
   public static int execute(
      @NotNull List<String> command, @Nullable Map keyValuePairs, @Nullable File dir,
      @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream in, boolean quiet,
      @Nullable ProcessObserver lineListener, @Nullable CancelCheck cancelCheck, @NotNull TaskExecutor executor)
      throws ExecException {
      // Wraps both raw streams in StreamOutputSink and delegates to the sink-based overload, where
      // all the work happens.
      return execute(command, keyValuePairs, dir, new StreamOutputSink(stdout), new StreamOutputSink(stderr), in, quiet, lineListener, cancelCheck, executor);
   }

   /**
    * Executes given command in dir, read its output and stderr to respective streams,
    * reads from in, and sends it to stdin.
    * <p>
    * Blocks and writes output and returns the exit code.
    *
    * @return exit code
    * @throws ExecException if the process could not be started or waiting for it failed.
    */
   @SuppressWarnings("Duplicates")
   public static int execute(
      @NotNull List<String> command, @Nullable Map keyValuePairs, @Nullable File dir,
      @NotNull OutputSink stdout, @NotNull OutputSink stderr, @NotNull InputStream in, boolean quiet,
      @Nullable ProcessObserver lineListener, @Nullable CancelCheck cancelCheck, @NotNull TaskExecutor executor)
      throws ExecException {
      // An empty command has no executable to check or start.
      Assertions.check(command.size() > 0);

      // Check for missing executable or working directory before starting the process.
      File cmdFile = new File(command.get(0));
      // Relative names are left to the process builder's own path lookup, so only absolute paths
      // can fail early here; a relative name that cannot be found fails at start instead.
      if (cmdFile.isAbsolute()) {
         // Only absolute paths are checked.
         if (!cmdFile.isFile())
            throw new ExecException("The executable '" + cmdFile.getAbsolutePath() + "' does not exist.");
      }
      // Checked before the launch, so a missing directory gets its own message instead of a
      // generic start failure.
      if (dir != null && !dir.isDirectory())
         throw new ExecException("The working directory '" + dir.getAbsolutePath() + "' does not exist.");

      // Create new process.
      final ProcessBuilder builder = new ProcessBuilder(command);
      // A null dir makes the child inherit the current working directory.
      builder.directory(dir);

      // Update environment variables of process.
      if (keyValuePairs != null)
         for (String key : (Set<String>) keyValuePairs.keySet()) {
            // Keys and values must be Strings: this cast sits outside the try, so a non-String
            // value aborts execute with ClassCastException.
            String value = (String) keyValuePairs.get(key);
            try {
               // A pair that the environment map rejects, such as a null value, is logged and
               // skipped, so one bad pair does not stop the launch.
               builder.environment().put(key, value);
            } catch (Exception ex) {
               LOG.warn("ignored illegal key-value pair: " + key + " -> " + value);
            }
         }

      final String id;
      // The lock keeps ids unique across concurrent calls: two callers get #0 and #1, never both
      // #0.
      synchronized (ProcessExecutor.class) {
         id = "#" + processCounter++;
      }
      final String fullCmd = FileUtils.logCommand(builder, LOG, id);

      int rc;

      // With debug logging the whole command is kept; otherwise it is cut to MAX_LOG_LENGTH
      // characters. For example, with a cap of 100, a 250-character command with id #3 becomes "#3
      // " plus its first 100 characters.
      final String cmd = id + " " + fullCmd.substring(0, LOG.isDebugEnabled() ? fullCmd.length() : Math.min(fullCmd.length(), MAX_LOG_LENGTH));
      final Process process;

      try {
         // Start failures, such as an executable missing from the path, surface as IOException and
         // are rethrown as ExecException.
         process = builder.start();
      } catch (IOException exc) {
         throw new ExecException(exc);
      }

      // The two output gobblers receive this semaphore and the stdin gobbler gets null. The final
      // wait takes two permits, and the cancel paths release two directly.
      Semaphore finished = new Semaphore(0);

      // Streams are wrapped only when an observer exists, so every read that returns data notifies
      // it.
      InputStream stdpipeInput = wrapInput(process.getInputStream(), lineListener);
      InputStream errpipeInput = wrapInput(process.getErrorStream(), lineListener);

      final StreamGobbler stdoutGobbler = new StreamGobbler("stdout-" + cmd, stdpipeInput, stdout, finished, false);
      final StreamGobbler stderrGobbler = new StreamGobbler("stderr-" + cmd, errpipeInput, stderr, finished, false);
      // Copies the caller's input into the process's stdin through a ProcessInputSink, whose
      // second argument is 1 when quiet and 1024 otherwise.
      final StreamGobbler stdinGobbler = new StreamGobbler("stdin-" + cmd, in, new ProcessInputSink(process.getOutputStream(), quiet ? 1 : 1024), null, true);
      executor.execute(stdoutGobbler);
      executor.execute(stderrGobbler);
      executor.execute(stdinGobbler);

      // A one-element array, so cancel paths on other threads can set a flag that this method
      // reads; it is only accessed while holding its own lock.
      final boolean[] cancelled = new boolean[1];
      if (lineListener != null) {
         lineListener.onStarted(command, dir, new ProcessCancelCheck(cancelled, process, fullCmd, dir, finished));
      }

      // Set after waitFor returns and read by the ProcessKiller loop, which stops polling once it
      // is true.
      final boolean[] killed = new boolean[1];
      // Without a cancel check no killer is scheduled, and only the observer's handle can cancel
      // the run.
      if (cancelCheck != null)
         executor.execute(new ProcessKiller(killed, cancelCheck, cancelled, process, fullCmd, dir, finished));

      try {
         LOG.debug("waiting for process");
         // Blocks until the process exits, which includes the case where a cancel path has killed
         // it.
         rc = process.waitFor();
         synchronized (killed) {
            killed[0] = true;
         }

         stdoutGobbler.markProcessEnded();
         stderrGobbler.markProcessEnded();

         FileUtils.closeQuietly(process.getOutputStream());

         LOG.debug("return code: " + rc);
         LOG.debug("waiting for gobblers for 2 seconds...");
         // If both permits do not arrive within two seconds, the process is killed and execution
         // carries on without raising an error.
         if (!finished.tryAcquire(2, 2, TimeUnit.SECONDS)) {
            LOG.warn("gobblers still waiting - killing process");
            killProcess(process, fullCmd, dir);
         }
         FileUtils.closeQuietly(process.getErrorStream());

         LOG.debug("command finished: " + fullCmd);
      } catch (InterruptedException | IllegalThreadStateException exc) {
         throw new ExecException(exc);
      } finally {
         // Runs on both success and exception, so both sinks are finished on every path out of the
         // wait.
         stdout.finish();
         stderr.finish();
      }

      // No exception yet, check for cancellation.
      synchronized (cancelled) {
         // Cancellation outranks the exit code and gobbler errors: a cancelled run throws
         // CancelledException even though the process has exited with some code.
         if (cancelled[0]) {
            LOG.info("Cancelled.");
            throw new CancelledException();
         }
      }

      // Errors recorded by the gobblers are rethrown in order stdout, stderr, stdin; if an earlier
      // call throws, the later ones are not reached.
      stdoutGobbler.rethrowError();
      stderrGobbler.rethrowError();
      stdinGobbler.rethrowError();

      return rc;
   }

   /**
    * Calls given command/arguments, waits for it to finish and
    * returns its standard output as a string.
    */
   @NotNull
   public static String executeForOutput(
      @NotNull List<String> command, @NotNull TaskExecutor executor)
      throws ExecException {
      // Collects stdout in memory, while stderr is discarded and stdin is empty.
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      int rc = 0;
      ExecException ex = null;
      try {
         rc = ProcessExecutor.execute(command, null, null, os, NullOutputStream.INSTANCE, EmptyInputStream.INSTANCE, false, null, null, executor);
      } catch (ExecException exc) {
         ex = exc;
      }
      // A nonzero exit code and an exception both count as failure. For example, a start failure
      // leaves rc at 0 with the cause attached, and a command "a b" exiting with 2 gives " a b
      // failed with error code 2." with a null cause.
      if (rc != 0 || ex != null) {
         StringBuilder cmd = new StringBuilder();
         for (String s : command) {
            cmd.append(" ");
            cmd.append(s);
         }
         throw new ExecException(cmd.toString() + " failed with error code " + rc + ".", ex);
      }

      final byte[] bytes = os.toByteArray();
      try {
         // Every JVM must support UTF-8, so the platform-charset fallback is not reached in
         // practice.
         return new String(bytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         return new String(bytes);
      }
   }

   /**
    * On Windows this kills the whole process tree with taskkill. On other platforms, or if any
    * Windows step fails or taskkill exits nonzero, it falls back to Process.destroy.
    */
   static void killProcess(Process process, String cmd, File dir) {
      boolean done = false;
      if (Platform.isWindows()) {
         try {
            // Reads the JDK process object's private handle field by reflection; if the field is
            // missing or cannot be accessed, the exception is logged and destroy is used.
            Field f = process.getClass().getDeclaredField("handle");
            f.setAccessible(true);
            long handle = (Long) f.get(process);
            Kernel32 kernel = Kernel32.INSTANCE;
            WinNT.HANDLE hand = new WinNT.HANDLE(new Pointer(handle));
            // JNA's Kernel32 turns the native handle into the process id that taskkill needs.
            int pid = kernel.GetProcessId(hand);

            // /f forces termination and /t also ends the child processes started by the command.
            ProcessBuilder builder = new ProcessBuilder();
            //noinspection Duplicates
            builder.command("taskkill", "/f", "/t", "/pid", String.valueOf(pid));
            LOG.info("killing '" + cmd + "' ('" + dir + "') " + builder.command());
            int result = builder.start().waitFor();
            LOG.info(" ... result=" + result);
            // Only a zero exit from taskkill counts as success; any other result leads to destroy
            // below.
            done = result == 0;
         } catch (Exception exc) {
            LOG.warn(exc.getMessage(), exc);
         }
      }
      if (!done) {
         LOG.info("killing '" + cmd + "' ('" + dir + "') [destroy]");
         process.destroy();
      }
   }

   @SuppressWarnings("Duplicates")
   private static InputStream wrapInput(InputStream stream, @Nullable ProcessObserver lineListener) {
      // Without an observer the stream is used as is, so no per-read call is added.
      if (lineListener == null)
         return stream;
      else
         return new ObservedInputStream(stream, lineListener);
   }
}
