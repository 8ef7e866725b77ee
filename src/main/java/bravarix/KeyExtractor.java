package bravarix;

/**
 * Maps a list element to the key that {@link ListUtils#binarySearch} compares.
 */
public interface KeyExtractor {
	Object unbox(Object element);
}
