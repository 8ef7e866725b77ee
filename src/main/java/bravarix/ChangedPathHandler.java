/*
 * Callback that receives each ChangedPath in turn.
 */
package bravarix;

public interface ChangedPathHandler {
  void handleChangedPath(ChangedPath changedPath);
}
