/*
 * Runs a model task with its context and progress handle, then passes any non-null result to the
 * callback. The handle is completed in a finally block, so completion happens whether the task
 * returns, throws OutputChecks or throws anything else.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ResultOfMethodCallIgnored")
public final class ModelRunnable implements Runnable {
   private final ModelTask task;
   private final TaskContext context;
   private final ProgressHandle handle;
   private final ResultCallback callback;

   public ModelRunnable(
      @NotNull ModelTask task, @NotNull TaskContext context, @NotNull ProgressHandle handle,
      @NotNull ResultCallback callback) {
      this.task = task;
      this.context = context;
      this.handle = handle;
      this.callback = callback;
   }

   public void run() {
      TaskResult output = null;
      try {
         output = this.task.run(this.context, this.handle);
      } catch (OutputChecks cex) {
         // no result to deliver
      } finally {
         this.handle.complete();
      }
      // An OutputChecks failure or a null result skips the callback, and the callback always runs
      // after the handle has completed.
      if (output != null) {
         this.callback.onResult(output);
      }
   }
}
