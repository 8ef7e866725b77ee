/*
 * The three kinds a Selection can carry through ofCommitKind.
 */
package bravarix;

enum PatchKind {
    SIMILARITY,
    IN_PLACE,
    CREATION
}
