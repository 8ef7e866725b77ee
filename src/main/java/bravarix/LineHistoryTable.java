/*
 * The scrollable table panel of LineHistoryView. It takes its colours from the owning view and
 * treats every row object as a BlameInfo.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;

class LineHistoryTable extends BlameTable {
  final LineHistoryView owner;

  LineHistoryTable(final LineHistoryView owner, final Composite parent, final LineTable table) {
    super(parent, table);
    this.owner = owner;
  }

  @Override
  protected ColorScheme getColors() {
    // The scheme is read from the owner on each call, not copied when the table is built.
    return this.owner.colorScheme;
  }

  @Override
  protected BlameInfo rowOf(final Object info) {
    return (BlameInfo) info;
  }
}
