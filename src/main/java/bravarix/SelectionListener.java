/*
 * Callback invoked, without arguments, when a selection changes.
 */
package bravarix;

public interface SelectionListener {

   void selectionChanged();
}
