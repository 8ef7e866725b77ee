package bravarix;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button action that opens a URL in the system browser.
 */
public abstract class BrowserAction extends Action {
	private final String url;
	private final String reportTitle;
	private final ErrorHandler owner;

	protected BrowserAction(@NotNull final String name, @NotNull final String url, @NotNull final String reportTitle, @Nullable final ErrorHandler owner) {
		super(name);
		this.url = url;
		this.reportTitle = reportTitle;
		this.owner = owner;
	}

	/**
	 * @return whether the browser was launched; if not, the user is told to open the URL himself
	 */
	protected boolean openBrowser() {
		if (Program.launch(url)) {
			return true;
		}
		Dialogs.showError(reportTitle, "The web browser could not be opened.", "Please open " + url + " manually.", false, owner);
		return false;
	}
}
