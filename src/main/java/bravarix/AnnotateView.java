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

	private final ErrorHandler registration = GuiUtil.getErrorHandlerFactory().create(this);
	private final CommandDefinitions selectionState = new CommandDefinitions();
	private final KeyStrokeMappingStore repoContext;
	private final Application context;
	private final BlamePanel annotateModel;
	private ApplicationActions controller;

	public AnnotateView(@NotNull final KeyStrokeMappingStore repoContext, final Application context, final Charset charset) {
		super(context.getDispatcher().getWindowManager(), "annotate");

		this.repoContext = repoContext;
		this.context = context;
		this.annotateModel = new BlamePanel(context, charset, registration);

		initialize();

		annotateModel.getBlameOptions().getNotifier().addListener((Set<String> events) -> refresh(), "blame-position-changed", "model-data-changed");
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
		annotateModel.updateRegistrationReminder(false);
	}

	@Override
	protected final void onClose() {
		controller.saveState();
		annotateModel.reload();
		controller.dispose();
		super.onClose();
	}

	@Override
	protected final @NotNull Composite createControl(@NotNull final Composite parent) {
		final OpenRevisionAction openRevisionAction = new OpenRevisionAction(this, context.getBus(), context.getSettings(), context.getLog());
		final Composite composite = annotateModel.createControl(parent, openRevisionAction, selectionState, repoContext);
		controller = new ApplicationActions(openRevisionAction, selectionState, repoContext, this, context);
		controller.initialize();
		return composite;
	}

	@Override
	protected @NotNull FrameOptions getDefaultSettings() {
		return context.getSession().getUiSettings().getFrameState().getOptions();
	}

	ApplicationActions getController() {
		return controller;
	}

	public final ErrorHandler getRegistration() {
		return registration;
	}

	public void openAtCommit(@NotNull final File filePath, @Nullable final String commitRevision, @Nullable final Integer line) {
		context.getLog().execute(() -> {
			Assertions.isTrue(filePath.isAbsolute());

			final File repositoryRoot = GitRepository.findWorkingTree(filePath, FS.DETECTED);
			if (repositoryRoot == null) {
				Dialogs.showError("Open", "Could not determine repository root for '" + filePath.getAbsolutePath() + "'", "Did you possibly select a file which is not part of a Git repository?", false, registration);
				return;
			}

			final RepoPath relativePath = Assertions.notNull(PathUtil.relativePath(repositoryRoot, filePath));

			final FileLocation fileLocation = new FileLocation(repositoryRoot);
			CommitId revision = null;
			try (
					final RepositoryHandle repository = new RepositoryHandle(fileLocation, context.getBus())) {
				try {
					final GitRepository repository2 = repository.getRepository();
					if (commitRevision != null) { // Prefer revision.
						revision = repository2.resolveRevision(commitRevision);
						if (revision == null) {
							log.warn("Commit '" + commitRevision + "' does not exist or is ambiguous.");
						}
					}

					if (revision == null) {
						revision = repository2.requireHead();
					}
				} catch (final GitException e) {
					ErrorReporter.report(e, false, registration);
					return;
				}
			}

			annotateModel.openFile(repositoryRoot, relativePath, revision, line != null && line > 0 ? line - 1 : null); // the 1-based line number as the 0-based index; none below 1
		});
	}

	public void openAtCandidate(@NotNull final File file, @NotNull final CommitId2 candidate, @Nullable final Integer line) {
		context.getLog().execute(() -> annotateModel.openFile(file, candidate.getPath(), candidate.getCommitId(), line));
	}

	BlameModel2 getModel() {
		return annotateModel.getBlameOptions();
	}

	public BlamePanel getAnnotateModel() {
		return annotateModel;
	}

	private void refresh() {
		setTitle(annotateModel.getWindowTitle());
	}
}
