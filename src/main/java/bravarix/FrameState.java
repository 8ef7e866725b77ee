package bravarix;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The state of the main frame in ui-settings.xml.
 */
public final class FrameState {
	private boolean maximized;
	private int width;
	private int height;

	public boolean isMaximized() {
		return maximized;
	}

	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	/**
	 * Takes the frame's state as it is left; a maximized frame keeps the size it had before.
	 */
	public void store(@NotNull Shell shell) {
		maximized = shell.getMaximized();
		if (!maximized) {
			final Point size = shell.getSize();
			width = size.x;
			height = size.y;
		}
	}

	/**
	 * The options the frame opens with, the default size when none is stored.
	 */
	@NotNull
	public FrameOptions getOptions() {
		return new FrameOptions(width > 0 ? width : FrameOptions.DEFAULT.getWidth(), height > 0 ? height : FrameOptions.DEFAULT.getHeight(), maximized);
	}

	public void write(@NotNull XmlWriter writer) {
		writer.writeBoolean("frameMaximized", maximized);
		writer.writeDouble("frameWidth", width);
		writer.writeDouble("frameHeight", height);
	}

	public void read(@NotNull XmlReader reader) throws ConfigException {
		maximized = reader.readBoolean("frameMaximized", maximized);
		width = (int) reader.readDouble("frameWidth", width);
		height = (int) reader.readDouble("frameHeight", height);
	}
}
