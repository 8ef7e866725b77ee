/*
 * An action that opens one more main window each time it is performed. Each window is built from
 * the session's current accelerators and the shared application.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Opens another main window.
 */
final class NewWindowAction extends Action {
	private final Application application;

	NewWindowAction(@NotNull final Application application) {
		super("New Window");
		this.application = application;
	}

	void openNewWindow() {
		final AnnotateView view = new AnnotateView(application.getSession().getAccelerators().getAccelerators(), application, null);
		view.setVisible(true);
	}

	@Override
	protected void perform() {
		openNewWindow();
	}
}
