package bravarix;

/** Configuration of a text table (font, tab width, line numbers), as handed to LineTable. */
public interface EditorConfig {
}
