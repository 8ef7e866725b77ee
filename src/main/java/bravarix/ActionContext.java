package bravarix;

/**
 * The menu context a {@link MenuAction} is updated with before its menu shows.
 */
public interface ActionContext {
}
