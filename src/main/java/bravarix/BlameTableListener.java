package bravarix;

import java.util.Iterator;

import com.miratra.dock.gui.HyperlinkListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BlameTableListener implements Listener {
  private final CursorSwitcher model;
  final BlameTable table;

  BlameTableListener(BlameTable table) {
    this.table = table;
    // 21 = hand cursor
    this.model = CursorSwitcher.create(21, table);
  }

   @Override
  public void handleEvent(Event event) {
    // 5 = mouse move, 7 = mouse exit, 4 = mouse down
    if (event.type == 5) {
      boolean overLink = this.table.hitTest(new Point(event.x, event.y)) != null;
      this.model.setActive(overLink);
    } else if (event.type == 7) {
      this.model.setActive(false);
    } else if (event.type == 4) {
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
