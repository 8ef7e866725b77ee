package bravarix;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** Tool bar images of the change navigation: blank 16x16 images, made on first use. */
final class DiffImages {
	private static Image previous;
	private static Image next;

	private DiffImages() {
	}

	static Image getPrevious() {
		if (previous == null)
			previous = new Image(Display.getCurrent(), 16, 16);
		return previous;
	}

	static Image getNext() {
		if (next == null)
			next = new Image(Display.getCurrent(), 16, 16);
		return next;
	}
}
