package bravarix;

/** An editor that a group of text editors exposes as its active one. */
public interface TextEditor {
}
