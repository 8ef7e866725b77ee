/*
 * Something that can be asked to refresh itself.
 */
package bravarix;

public interface Refreshable {
   void refresh();
}
