package bravarix;

/** A group of text views (blame and origin view) that receive the text settings together. */
public interface SettingsGroup {
	void setFontFactory(FontFactory fontFactory);

	void setTabWidth(int tabWidth);

	void setZoom(int zoom);

	void setWrap(boolean wrap);

	SettingsGroupState getState();

	void addListener(SettingsGroupListener listener);

	boolean isDisposed();
}
