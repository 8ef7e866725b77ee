package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One page of a {@link Wizard}. Next is enabled while the fields registered with the page's editor registry are
 * valid; else the wizard shows the failure's message.
 */
public abstract class WizardPage {
	private final String title;
	private final Wizard wizard;
	private final EditorRegistry editorRegistry;

	protected WizardPage(@NotNull final String title, @NotNull final Wizard wizard) {
		this.title = title;
		this.wizard = wizard;
		editorRegistry = new EditorRegistry(wizard::updateButtons);
	}

	@NotNull
	public abstract String getDescription();

	@NotNull
	public abstract Control createControl(@NotNull Composite parent);

	@NotNull
	public String getTitle() {
		return title;
	}

	@NotNull
	public Wizard getWizard() {
		return wizard;
	}

	@NotNull
	public EditorRegistry getEditorRegistry() {
		return editorRegistry;
	}

	public void activate() {
	}

	public void deactivate() {
	}

	/**
	 * Called on Next; runs next to go on, possibly after some work.
	 */
	protected void performNext(@NotNull final Runnable next) {
		next.run();
	}

	/**
	 * Called on every page when the wizard finishes.
	 */
	public void finish() {
	}

	/**
	 * @return null while the page's fields are valid, else the first failure's message ("" when it has none)
	 */
	@Nullable
	String getProblem() {
		try {
			editorRegistry.validate();
			return null;
		} catch (final ValidationException e) {
			return e.getMessage() != null ? e.getMessage() : "";
		}
	}
}
