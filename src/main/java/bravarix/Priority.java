/*
 * Two levels, low and high, with ordinals 0 and 1.
 */
package bravarix;

public enum Priority {
  low, high
}
