package bravarix;

/**
 * The notification settings as the repositories see them.
 */
public interface Notifications {
}
