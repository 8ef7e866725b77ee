/*
 * Two kinds, candidate and file, with ordinals 0 and 1.
 */
package bravarix;

public enum ResultKind {
  candidate, file
}
