/*
 * Input stream wrapper that tells a process observer about output activity after each read that
 * returns data. End of stream (-1) sends no notification, but a zero-length read returns 0 and
 * still notifies.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ObservedInputStream extends FilterInputStream {
   final ProcessObserver listener;

   ObservedInputStream(InputStream in, ProcessObserver listener) {
      super(in);
      this.listener = listener;
   }

   @Override
   public long skip(long n) {
      // Skip is refused outright, so skipped bytes cannot get past the notifying read methods
      // unseen.
      throw new ActionException("not implemented");
   }

   @Override
   public int read() throws IOException {
      final int result = super.read();
      //noinspection Duplicates
      if (result == -1) {
         return result;
      } else {
         listener.onOutput();
         return result;
      }
   }

   @Override
   public int read(@NotNull byte[] b) throws IOException {
      final int result = super.read(b);
      //noinspection Duplicates
      if (result == -1) {
         return result;
      } else {
         listener.onOutput();
         return result;
      }
   }

   @Override
   public int read(@NotNull byte[] b, int off, int len) throws IOException {
      final int result = super.read(b, off, len);
      //noinspection Duplicates
      if (result == -1) {
         return result;
      } else {
         listener.onOutput();
         return result;
      }
   }
}
