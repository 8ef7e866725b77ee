package bravarix;

/**
 * The size a frame gets when no window state is stored.
 */
public final class FrameOptions {
	public static final FrameOptions DEFAULT = new FrameOptions(1000, 700);

	private final int width;
	private final int height;

	public FrameOptions(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
