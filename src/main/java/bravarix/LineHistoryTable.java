package bravarix;

import org.eclipse.swt.widgets.Composite;

class LineHistoryTable extends BlameTable {
  final LineHistoryView owner;

  LineHistoryTable(final LineHistoryView owner, final Composite parent, final LineTable table) {
    super(parent, table);
    this.owner = owner;
  }

  @Override
  protected BlameModel getBlameModel() {
    return this.owner.blameModel;
  }

  @Override
  protected BlameInfo resolveInfo(final BlameInfo info) {
    return info;
  }
}
