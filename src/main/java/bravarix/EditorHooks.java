package bravarix;

/** Callbacks of a text table (actions, key handling), as handed to LineTable. */
public interface EditorHooks {
}
