/*
 * Lists the kinds of change that a ChangeSet records for a file.
 */
package bravarix;

public enum ChangeType {
    ADDITION,
    MODIFICATION,
    REMOVAL,
    RENAME
}
