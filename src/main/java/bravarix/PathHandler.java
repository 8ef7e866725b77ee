package bravarix;

/**
 * A hook of a file field for the path the user chose.
 */
public interface PathHandler {
}
