/*
 * Hosts a BlamePanel in its own window and opens files in it, either at a commit and 1-based line
 * given as text or at a known FileRevision. The constructor builds the panel and then calls
 * initialize(); the window title follows the panel's title through a model listener. The
 * controller field is assigned only in createControl, so initController, createShellControl,
 * onClose and getController all depend on createControl having run first. Both open methods do
 * their work inside a lambda handed to application.getLog().execute.
 */
package bravarix;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Set;

import com.miratra.dock.gui.GuiUtil;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnnotateView extends BaseWindow {
	private static final Logger log = LoggerFactory.getLogger("bravarix.frame");

	/**
	 * Field initializers run before the constructor body, so this handler already exists when it
	 * is passed to the BlamePanel constructor.
	 */
	private final ErrorHandler errorHandler = GuiUtil.getErrorHandlerFactory().create(this);
	private final CommandDefinitions commands = new CommandDefinitions();
	private final KeyStrokeMappingStore keyStrokeMappings;
	private final Application application;
	private final BlamePanel blamePanel;
	/**
	 * Stays null until createControl assigns it.
	 */
	private ApplicationActions controller;

	public AnnotateView(@NotNull final KeyStrokeMappingStore keyStrokeMappings, final Application application, final Charset charset) {
		super(application.getDispatcher().getWindowManager(), "annotate");

		this.keyStrokeMappings = keyStrokeMappings;
		this.application = application;
		this.blamePanel = new BlamePanel(application, charset, errorHandler);

		// Runs only after blamePanel and application are assigned, because createControl and the
		// other overridden hooks below read both.
		initialize();

		// Any of the two listed model events resets the title; the direct refresh() call that
		// follows sets it once before any event arrives.
		blamePanel.getBlameModel().getNotifier().addListener((Set<String> events) -> refresh(), "blame-position-changed", "model-data-changed");
		refresh();
	}

	@Override
	protected final void initController(@NotNull final Shell shell) {
		controller.attach(this);
	}

	@Override
	protected final Control createShellControl(@NotNull final Shell shell) {
		return controller.createMenuBar(shell);
	}

	@Override
	protected void onHide() {
		super.onHide();
		blamePanel.updateRegistrationReminder(false);
	}

	@Override
	protected final void onClose() {
		// Saves state while the controller is still live; dispose comes after it, and the base
		// close comes last.
		controller.saveState();
		blamePanel.reload();
		controller.dispose();
		super.onClose();
	}

	@Override
	protected final @NotNull Composite createControl(@NotNull final Composite parent) {
		// The same OpenRevisionAction goes to both the panel's control and the controller, so
		// either entry point opens revisions the same way.
		final OpenRevisionAction openRevisionAction = new OpenRevisionAction(this, application.getRepositories(), application.getSettings(), application.getLog());
		final Composite composite = blamePanel.createControl(parent, openRevisionAction, commands, keyStrokeMappings);
		controller = new ApplicationActions(openRevisionAction, commands, keyStrokeMappings, this, application);
		controller.initialize();
		return composite;
	}

	@Override
	protected @NotNull FrameOptions getDefaultSettings() {
		return application.getSession().getUiSettings().getFrameState().getOptions();
	}

	ApplicationActions getController() {
		return controller;
	}

	public final ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * The path must be absolute. With no working tree found, an error dialog is shown and nothing
	 * opens. A commitRevision that cannot be resolved is only logged as a warning, and HEAD is
	 * used instead. A GitException is reported and nothing opens.
	 */
	public void openAtCommit(@NotNull final File filePath, @Nullable final String commitRevision, @Nullable final Integer line) {
		application.getLog().execute(() -> {
			Assertions.isTrue(filePath.isAbsolute());

			final File repositoryRoot = GitRepository.findWorkingTree(filePath, FS.DETECTED);
			if (repositoryRoot == null) {
				Dialogs.showError("Open", "Could not determine repository root for '" + filePath.getAbsolutePath() + "'", "Did you possibly select a file which is not part of a Git repository?", false, errorHandler);
				return;
			}

			final RepoPath relativePath = Assertions.notNull(PathUtil.relativePath(repositoryRoot, filePath));

			final FileLocation fileLocation = new FileLocation(repositoryRoot);
			CommitId revision = null;
			// The handle is closed on leaving this block, before blamePanel.openFile runs below.
			try (
					final RepositoryHandle repository = new RepositoryHandle(fileLocation, application.getRepositories())) {
				try {
					final GitRepository gitRepository = repository.getRepository();
					if (commitRevision != null) { // Prefer revision.
						revision = gitRepository.resolveRevision(commitRevision);
						if (revision == null) {
							log.warn("Commit '" + commitRevision + "' does not exist or is ambiguous.");
						}
					}

					if (revision == null) {
						revision = gitRepository.requireHead();
					}
				} catch (final GitException e) {
					ErrorReporter.report(e, false, errorHandler);
					return;
				}
			}

			blamePanel.openFile(repositoryRoot, relativePath, revision, line != null && line > 0 ? line - 1 : null); // the 1-based line number as the 0-based index; none below 1
		});
	}

	public void openAtCandidate(@NotNull final File file, @NotNull final FileRevision candidate, @Nullable final Integer line) {
		// Unlike openAtCommit, this passes line unchanged, with no 1-based to 0-based conversion.
		application.getLog().execute(() -> blamePanel.openFile(file, candidate.getPath(), candidate.getCommitId(), line));
	}

	BlameModel getModel() {
		return blamePanel.getBlameModel();
	}

	public BlamePanel getBlamePanel() {
		return blamePanel;
	}

	private void refresh() {
		setTitle(blamePanel.getWindowTitle());
	}
}
