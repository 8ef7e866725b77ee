/*
 * Applies font, tab width, zoom and wrap to the primary and secondary blame views together, so
 * both always show text the same way. State comes from a SettingsChangeGroup over both views' line
 * tables, and that group calls notifyListeners when it reports a change.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

public class DiffViewSettings implements SettingsGroup {
	private final BlameFileView primary;
	private final BlameView secondary;
	private final ChangeGroup group;
	private final List<SettingsGroupListener> listeners = new ArrayList<>();
	private Font font;

	public DiffViewSettings(final BlameFileView primary, final BlameView secondary, final GlobalSettings options) {
		this.primary = primary;
		this.secondary = secondary;
		// this is handed to the group before the font is set; the group uses it only to call
		// notifyListeners.
		group = new SettingsChangeGroup(this, primary.getLineTable(), secondary.getLineTable());
		setFontFactory(options.getTextSettings().getFontFactory());
	}

	/**
	 * The new font is derived from the primary view's current font. The old font is disposed only
	 * after both views have switched, so neither view is ever left holding a disposed font. On the
	 * first call oldFont is null.
	 */
	@Override
	public void setFontFactory(@NotNull final FontFactory fontFactory) {
		final Font oldFont = font;
		font = fontFactory.createFont(primary.getFont());
		primary.setFont(font);
		secondary.setFont(font);
		if (oldFont != null) {
			oldFont.dispose();
		}
	}

	@Override
	public void setTabWidth(final int tabWidth) {
		primary.setTabWidth(tabWidth);
		secondary.setTabWidth(tabWidth);
	}

	@Override
	public void setZoom(final int zoom) {
		primary.setZoom(zoom);
		secondary.setZoom(zoom);
	}

	@Override
	public void setWrap(final boolean wrap) {
		primary.setWrap(wrap);
		secondary.setWrap(wrap);
	}

	@Override
	public SettingsGroupState getState() {
		return group.getState();
	}

	@Override
	public void addListener(final SettingsGroupListener listener) {
		listeners.add(listener);
	}

	/**
	 * No-op when no font has been created yet.
	 */
	public void disposeFont() {
		if (font != null) {
			font.dispose();
		}
	}

	final void notifyListeners() {
		for (final SettingsGroupListener listener : listeners) {
			listener.notifyGroupChanged(this);
		}
	}

	/**
	 * Counts as disposed once either view is disposed.
	 */
	@Override
	public boolean isDisposed() {
		return primary.isDisposed() || secondary.isDisposed();
	}
}
