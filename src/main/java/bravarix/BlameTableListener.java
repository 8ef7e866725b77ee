/*
 * Mouse handling for a BlameTable: shows a hand cursor while the pointer is over a hit region. On
 * release of the first button over one, it passes that region to every registered hyperlink
 * listener.
 */
package bravarix;

import java.util.Iterator;

import com.miratra.dock.gui.HyperlinkListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BlameTableListener implements Listener {
  private final CursorSwitcher handCursor;
  final BlameTable table;

  BlameTableListener(BlameTable table) {
    this.table = table;
    this.handCursor = CursorSwitcher.create(SWT.CURSOR_HAND, table);
  }

   @Override
  public void handleEvent(Event event) {
    if (event.type == SWT.MouseMove) {
      boolean overLink = this.table.hitTest(new Point(event.x, event.y)) != null;
      this.handCursor.setActive(overLink);
    } else if (event.type == SWT.MouseExit) {
      this.handCursor.setActive(false);
    } else if (event.type == SWT.MouseUp) {
      // Only button 1 follows links; releases of other buttons are ignored.
      if (event.button != 1) {
        return;
      }

      Object region = this.table.hitTest(new Point(event.x, event.y));
      if (region != null) {
        Iterator iterator = this.table.listeners.iterator();

        while (iterator.hasNext()) {
          HyperlinkListener listener = (HyperlinkListener) iterator.next();
          listener.hyperlinkClicked(region);
        }
      }
    }

  }
}
