/*
 * Marks which end of a merge path a walk started from.
 */
package bravarix;

enum Direction {
    from,
    to,
}
