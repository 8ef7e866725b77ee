/*
 * The kinds of line match stored in OriginLine's three similarity slots.
 */
package bravarix;

public enum LineSimilarity {
  similarity,
  inPlace,
  creation
}
