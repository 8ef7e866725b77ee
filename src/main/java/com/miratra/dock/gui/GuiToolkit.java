package com.miratra.dock.gui;

import bravarix.ErrorHandler;
import bravarix.ViewKind;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads and caches the images of the classpath (disposed with the display) and hands work to the UI thread.
 * An image no file holds is a blank placeholder of its size.
 */
public final class GuiToolkit {
	private static final GuiToolkit INSTANCE = new GuiToolkit();
	private static final Point ICON_SIZE = new Point(16, 16);

	private final Map<String, Image> images = new HashMap<>();
	private final List<Image> disposables = new ArrayList<>();
	private boolean disposeHooked;

	private GuiToolkit() {
	}

	public static GuiToolkit getInstance() {
		return INSTANCE;
	}

	public static GuiToolkit getImageRegistry() {
		return INSTANCE;
	}

	public static void asyncExec(@NotNull Runnable runnable) {
		UiThread.runLater(runnable);
	}

	/** Runs the runnable later on the UI thread, unless the widget is disposed by then. */
	public static void scheduleAsync(@NotNull Runnable runnable, @Nullable Widget guard) {
		UiThread.asyncExec(runnable, guard);
	}

	public static void assertUiThread() {
		UiThread.assertUiThread();
	}

	public static ErrorHandler getMainWindow() {
		return GuiUtil.getInstance().getMainWindow();
	}

	public Image loadImage(@NotNull String resourcePath) {
		return getImage(resourcePath, true);
	}

	/** The cached image of the resource (path + ".png"); a missing one is a placeholder whether checked or not. */
	public Image getImage(@NotNull String resourcePath, boolean checked) {
		return images.computeIfAbsent(resourcePath, path -> {
			final Image image = read(path);
			registerForDisposal(image);
			return image;
		});
	}

	private static Image read(String path) {
		final Display display = Display.getDefault();
		try (InputStream in = GuiToolkit.class.getResourceAsStream(path.endsWith(".png") ? path : path + ".png")) {
			if (in != null) {
				return new Image(display, in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read image " + path, e);
		}
		final Point size = placeholderSize(path);
		return new Image(display, size.x, size.y);
	}

	/** The size of an image no file holds: the file-kind strip holds one icon per view kind. */
	private static Point placeholderSize(String path) {
		if (path.endsWith("/files")) {
			return new Point(ICON_SIZE.x * ViewKind.getCount(), ICON_SIZE.y);
		}
		if (path.endsWith("/splash")) {
			return new Point(480, 320);
		}
		return ICON_SIZE;
	}

	/** Disposes the image with the display. */
	public void registerForDisposal(@NotNull Image image) {
		disposables.add(image);
		if (!disposeHooked) {
			disposeHooked = true;
			Display.getDefault().disposeExec(() -> {
				for (Image each : disposables) {
					each.dispose();
				}
				disposables.clear();
				images.clear();
				disposeHooked = false;
			});
		}
	}
}
