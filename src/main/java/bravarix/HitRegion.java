/*
 * Clickable horizontal span of a blame table row, from left inclusive to right exclusive in
 * pixels, carrying the row, version and revision handed to hyperlink listeners.
 */
package bravarix;

public final class HitRegion {
   private final Revision revision;
   final int left;
   final int right;
   private final BlameInfo row;
   private final FileVersion version;

   HitRegion(BlameInfo row, FileVersion version, Revision revision, int left, int right) {
      this.row = row;
      this.version = version;
      this.revision = revision;
      this.left = left;
      this.right = right;
   }

   public BlameInfo getRow() {
      return this.row;
   }

   public FileVersion getVersion() {
      return this.version;
   }

   public Revision getRevision() {
      return this.revision;
   }
}
