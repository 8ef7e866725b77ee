package bravarix;

/**
 * Resolves a variable name to its value (a String, or a List of values).
 */
@FunctionalInterface
public interface ValueConverter {
	Object convert(Object key);
}
