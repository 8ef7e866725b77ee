/*
 * Lets a caller obtain the EditorState held by its implementer.
 */
package bravarix;

public interface EditorStateSource {
	EditorState getStateHolder();
}
