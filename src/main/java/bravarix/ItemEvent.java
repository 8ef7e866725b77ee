package bravarix;

import org.eclipse.swt.widgets.Widget;

/** An event of a dock tab (close, show list); {@code doit = false} vetoes the close. */
public final class ItemEvent {
	public Widget item;
	public boolean doit;

	ItemEvent(Widget item, boolean doit) {
		this.item = item;
		this.doit = doit;
	}
}
