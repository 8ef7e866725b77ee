/*
 * Gives shared access to the core toolbar image, fetched through the GUI toolkit's singleton; the
 * class has no instances.
 */
package bravarix;

import com.miratra.dock.gui.GuiToolkit;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The shared core images.
 */
public final class CoreImages {
	private CoreImages() {
	}

	@NotNull
	public static Image getToolbarImage() {
		return GuiToolkit.getInstance().getImage("/images/core/toolbar", true);
	}
}
