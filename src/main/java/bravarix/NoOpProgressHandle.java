/*
 * Progress handle that ignores completion and cancel requests and never reports itself cancelled.
 */
package bravarix;

final class NoOpProgressHandle implements ProgressHandle {
   @Override
   public void complete() {
   }

   @Override
   public boolean isCancelled() {
      return false;
   }

   @Override
   public void setCancelled(boolean value) {
   }
}
