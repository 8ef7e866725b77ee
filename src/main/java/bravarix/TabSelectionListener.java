/*
 * Tells the origin view's model which tab the user picked: index 0, the first tab created, means
 * candidates, and any other index means files.
 */
package bravarix;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener
  extends SelectionAdapter
{
  final OriginCandidatesView owner;

  TabSelectionListener(OriginCandidatesView owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    super.widgetSelected(event);
    owner.model.setCandidateStatus(owner.tabFolder.getSelectionIndex() == 0 ? ResultKind.candidate : ResultKind.file);
  }
}
