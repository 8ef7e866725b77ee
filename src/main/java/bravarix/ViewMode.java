/*
 * Four display modes, in this order: blame, blameOrigin, origins and files.
 */
package bravarix;

public enum ViewMode {
  blame,
  blameOrigin,
  origins,
  files
}
