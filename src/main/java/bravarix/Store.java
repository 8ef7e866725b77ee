package bravarix;

/**
 * The settings store behind a {@link ViewPreferences} view.
 */
public interface Store {
}
