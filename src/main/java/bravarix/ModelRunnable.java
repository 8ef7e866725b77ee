package bravarix;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ResultOfMethodCallIgnored")
public final class ModelRunnable implements Runnable {
   private final ModelTask model;
   private final TaskContext context;
   private final ProgressHandle handle;
   private final ResultCallback callback;

   public ModelRunnable(
      @NotNull ModelTask model, @NotNull TaskContext context, @NotNull ProgressHandle handle,
      @NotNull ResultCallback callback) {
      this.model = model;
      this.context = context;
      this.handle = handle;
      this.callback = callback;
   }

   public void run() {
      TaskResult output = null;
      try {
         output = this.model.run(this.context, this.handle);
      } catch (OutputChecks cex) {
         // no result to deliver
      } finally {
         this.handle.complete();
      }
      if (output != null) {
         this.callback.onResult(output);
      }
   }
}
