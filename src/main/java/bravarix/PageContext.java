package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * What a preferences page is shown with.
 */
public interface PageContext {
	@NotNull
	static PageContext getDefault() {
		return new PageContext() {
		};
	}

	/**
	 * @return the text editor settings a page starts from, by default the editors' defaults
	 */
	@NotNull
	default EditorSettings getTextSettings() {
		return new EditorSettings();
	}
}
