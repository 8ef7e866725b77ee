package bravarix;

/**
 * The size and maximized state a frame opens with; DEFAULT when no window state is stored.
 */
public final class FrameOptions {
	public static final FrameOptions DEFAULT = new FrameOptions(1000, 700, false);

	private final int width;
	private final int height;
	private final boolean maximized;

	public FrameOptions(final int width, final int height, final boolean maximized) {
		this.width = width;
		this.height = height;
		this.maximized = maximized;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isMaximized() {
		return maximized;
	}
}
