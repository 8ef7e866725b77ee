/*
 * Implementations copy a DiffChange in relation to its counterpart, taking a reverse flag and a
 * SyncMode.
 */
package bravarix;

public interface ChangeCopier {
	void copy(DiffChange change, DiffChange otherChange, boolean reverse, SyncMode syncMode);
}
