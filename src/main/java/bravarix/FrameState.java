package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The state of the main frame in ui-settings.xml.
 */
public final class FrameState {
	private boolean maximized;

	public boolean isMaximized() {
		return maximized;
	}

	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	public void write(@NotNull XmlWriter writer) {
		writer.writeBoolean("frameMaximized", maximized);
	}

	public void read(@NotNull XmlReader reader) throws ConfigException {
		maximized = reader.readBoolean("frameMaximized", maximized);
	}
}
