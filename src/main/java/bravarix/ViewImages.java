package bravarix;

import com.miratra.dock.gui.GuiToolkit;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The shared view images, the companion of {@link CoreImages}.
 */
public final class ViewImages {
	private ViewImages() {
	}

	@NotNull
	public static Image getViewImage() {
		return GuiToolkit.getInstance().getImage("/images/core/view", true);
	}
}
