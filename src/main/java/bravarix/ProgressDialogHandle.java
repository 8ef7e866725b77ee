/*
 * Progress handle backed by a progress dialog. Cancellation state is read from and written to the
 * dialog's progress directly, while completion is posted to the UI thread. There it stops the
 * progress and closes the dialog unless the dialog is already disposed.
 */
package bravarix;

import com.miratra.dock.gui.UiThread;

class ProgressDialogHandle implements ProgressHandle {
   final ProgressDialog dialog;

   ProgressDialogHandle(ProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void complete() {
      UiThread.execute(() -> {
         dialog.progress.stop();
         if (!dialog.isDisposed()) dialog.close(-1);
      });
   }

   @Override
   public boolean isCancelled() {
      return dialog.progress.isCancelled();
   }

   @Override
   public void setCancelled(boolean value) {
      dialog.progress.setCancelled(value);
   }
}
