package bravarix;

/** Editor state shared by the application's editors that is kept with the settings but not saved. */
public final class EditorState {
}
