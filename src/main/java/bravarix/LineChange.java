/*
 * The kinds of line change stored in OriginLine's three change slots.
 */
package bravarix;

public enum LineChange {
  modified,
  added,
  removed
}
