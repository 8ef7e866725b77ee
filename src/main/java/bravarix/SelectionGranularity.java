/*
 * Values for EditorPane.setSelectionGranularity; panes start at NONE and setContent picks one per
 * side.
 */
package bravarix;

public enum SelectionGranularity
{
	NONE, BLOCKS, CHARACTERS
}
