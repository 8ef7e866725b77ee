package bravarix;

import com.miratra.dock.gui.UiSupport;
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
		return UiSupport.getImageRegistry().loadImage("/images/vcs/" + name);
	}
}
