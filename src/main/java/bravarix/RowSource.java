/*
 * Maps a row index to the row object shown there.
 */
package bravarix;

public interface RowSource {
	Object getRow(int index);
}
