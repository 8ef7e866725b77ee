/*
 * Lists the focus areas a FocusAreaProvider can report; FOCUS_CHANGED_EDITOR is the only one.
 */
package bravarix;

public enum FocusArea {
	FOCUS_CHANGED_EDITOR
}
