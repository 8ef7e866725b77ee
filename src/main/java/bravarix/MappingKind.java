/*
 * The three ways a Mapping can relate two file ranges.
 */
package bravarix;

public enum MappingKind {
    SIMILARITY,
    IN_PLACE,
    CREATION
}
