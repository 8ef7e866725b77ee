package bravarix;

/**
 * Identity token of an action group.
 */
public final class ActionGroupId {
}
