package bravarix;

import org.eclipse.swt.graphics.Image;

/** Receiver of an author avatar: gets the placeholder at once and the fetched image later, on the UI thread. */
public interface AvatarTarget {
	void setImage(Image image);
}
