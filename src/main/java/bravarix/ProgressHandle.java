/*
 * Progress handle with a completion call and a shared no-op instance.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface ProgressHandle extends BlameOutput {
   @NotNull
   ProgressHandle NONE = new NoOpProgressHandle();

   void complete();
}
