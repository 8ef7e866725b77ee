/*
 * Frames report themselves through the WindowListener callbacks, and the manager keeps them in
 * opening order. After each change to that list it calls rebuild on every registered Window menu.
 * The same list answers focus queries and is walked to raise all frames together. Closing the last
 * frame ends the UI thread unless the UI settings ask the program to stay in the tray.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.dock.gui.UiThread;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Registry of the application's top-level frames; rebuilds every Window menu when a frame opens, closes or changes its
 * title, and ends the UI loop when the last frame closes, unless the program nests in the system tray.
 */
public class WindowManager implements WindowListener {
	private final Display display;
	private final Preferences preferences;
	private final List<AbstractFrame> frames = new ArrayList<>();
	private final List<WindowMenu> windowMenus = new ArrayList<>();

	public WindowManager(@NotNull final Display display, @NotNull final Preferences preferences) {
		this.display = display;
		this.preferences = preferences;
	}

	@NotNull
	public Display getDisplay() {
		return display;
	}

	/**
	 * A newly added menu is rebuilt at once, so it is filled before the next frame change.
	 */
	public void addWindowMenu(@NotNull final WindowMenu windowMenu) {
		windowMenus.add(windowMenu);
		windowMenu.rebuild();
	}

	public void removeWindowMenu(@NotNull final WindowMenu windowMenu) {
		windowMenus.remove(windowMenu);
	}

	@NotNull
	public Collection<AbstractFrame> getFrames() {
		// Returns a copy, so callers may iterate while frames open or close.
		return new ArrayList<>(frames);
	}

	/**
	 * True when one of the frames has the focus.
	 */
	public boolean isActive() {
		// getActiveShell is null when no shell of this display has focus; the extra null test
		// keeps a frame without a shell from matching it.
		final Shell activeShell = display.getActiveShell();
		for (final AbstractFrame frame : frames) {
			if (frame.getShell() == activeShell && activeShell != null) {
				return true;
			}
		}
		return false;
	}

	public void bringAllToFront() {
		final Shell activeShell = display.getActiveShell();
		// Raises every other live frame first and the active shell last, so the focused one ends
		// on top; e.g. with A, B, C open and B active, A and C are raised, then B. Disposed frames
		// are skipped because their shells cannot be moved.
		for (final AbstractFrame frame : frames) {
			if (!frame.isDisposed() && frame.getShell() != activeShell) {
				frame.getShell().moveAbove(null);
			}
		}
		if (activeShell != null) {
			activeShell.moveAbove(null);
		}
	}

	@Override
	public void windowOpened(@NotNull final AbstractFrame frame) {
		frames.add(frame);
		rebuildWindowMenus();
	}

	@Override
	public void windowClosed(@NotNull final AbstractFrame frame) {
		frames.remove(frame);
		rebuildWindowMenus();
		// Shuts down only when the list is empty after the removal and tray nesting for a regular
		// startup is off.
		if (frames.isEmpty() && !preferences.getUiSettings().isNestInTrayForRegularStartup()) {
			UiThread.shutdown();
		}
	}

	public void windowTitleChanged(@NotNull final AbstractFrame frame) {
		// Frames not in the list, not yet opened or already closed, trigger no rebuild.
		if (frames.contains(frame)) {
			rebuildWindowMenus();
		}
	}

	public void removeDisposedFrames() {
		// Drops disposed frames still in the list; unlike windowClosed, this never shuts the UI
		// thread down, even when the list ends up empty.
		frames.removeIf(AbstractFrame::isDisposed);
		rebuildWindowMenus();
	}

	private void rebuildWindowMenus() {
		// Iterates a copy because a rebuild may add or remove window menus, which would otherwise
		// throw ConcurrentModificationException.
		for (final WindowMenu windowMenu : new ArrayList<>(windowMenus)) {
			windowMenu.rebuild();
		}
	}
}
