package bravarix;

/**
 * The settings store behind a {@link Preferences2} view.
 */
public interface Store {
}
