/*
 * Declares an empty package-private final class with no fields or methods.
 */
package bravarix;

final class FocusTracker {
}
