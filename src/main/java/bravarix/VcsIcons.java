/*
 * Holds a single icon loaded from the image registry under /images/vcs/. initialize must run once
 * before getSafeIcon, which returns null until then; a second call violates the check that no icon
 * is loaded yet.
 */
package bravarix;

import com.miratra.dock.gui.GuiToolkit;
import org.eclipse.swt.graphics.Image;

public final class VcsIcons
{
	private static Image safeIcon;

	public static void initialize()
	{
		Assertions.check(safeIcon == null);
		safeIcon = loadImage("safe");
	}

	public static Image getSafeIcon()
	{
		return safeIcon;
	}

	private static Image loadImage(String name)
	{
		return GuiToolkit.getImageRegistry().loadImage("/images/vcs/" + name);
	}
}
