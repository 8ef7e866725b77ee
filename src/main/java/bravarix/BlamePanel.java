/*
 * Builds and drives the main blame window around one shared BlameModel. The constructor reads
 * options into the model and creates the parts that need no widgets. createControl then builds the
 * SWT widget tree, the updaters and the event listeners, and it must run before any method that
 * touches the views or split panes. Named events on the shared ChangeNotifier lead to refresh,
 * which feeds the model to every updater and to the views shown in the current ViewMode, then
 * pushes the blame selection back into the model. openFile computes a blame off the UI thread and
 * sets the resulting position on the UI thread.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;
import java.io.File;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.dock.gui.AccessibilityHelper;
import com.miratra.dock.gui.FillChildLayout;
import com.miratra.dock.gui.RgbColor;
import com.miratra.dock.gui.HyperlinkListener;
import com.miratra.dock.gui.SidebarPanel;
import com.miratra.dock.gui.LayoutUtil;
import com.miratra.dock.gui.SplitPane;
import com.miratra.dock.gui.UiThread;
import com.miratra.dock.gui.WidgetFactory;

public class BlamePanel implements LayoutHost {
	/**
	 * Shared event bus, handed to the model, the navigation tree and the blame updater; events are
	 * told apart by string names such as "model-data-changed".
	 */
	final ChangeNotifier events = new ChangeNotifier();
	final Application context;
	final ErrorHandler owner;
	private final NavigationTree navigationTree;
	private final NavigationHistory navigationHistory;
	private final CommitFilesView commitFilesView;
	private final OriginCandidatesView originCandidatesView;
	private final ToolStatusPopup toolStatusPopup;
	private final LogJob logJob;
	private final BlameTask blameDetails;
	private final FileDetailPane originDetails;
	final BlameModel model;
	private final PaneGroup layout;
	/**
	 * One cache shared by the model, the navigation history and the blame updater.
	 */
	private final BlameCache blameCache = new BlameCache();
	private ColorScheme colorScheme;
	private BlameFileView blameView;
	private LineHistoryView lineHistory;
	private BlameView originView;
	private SplitPane sashForm;
	private SplitPane historySash;
	/**
	 * These three flags mirror the options read in the constructor; each setter writes the new
	 * value back to the options.
	 */
	private boolean showLineNumbers;
	private boolean highlightBlameChanges;
	private boolean highlightOriginChanges;
	private SidebarPanel sidebar;
	private Composite workspace;
	private OriginCompare originsPanel;
	CommitCompare filesPanel;
	/**
	 * Depth of running refresh calls, above zero only while refresh runs; the try/finally in
	 * refresh brings it back down even when an updater throws.
	 */
	private int refreshing;
	private BlameUpdater blameRefresher;
	private OriginUpdater historyRefresher;
	private ModificationsUpdater commitFilesRefresher;
	private OriginDiffUpdater originsRefresher2;
	private DiffUpdater originsRefresher;
	private OriginSelectionTracker drillDownCoordinator;
	private ActionButton deeperAction;
	private BlamePanelSynchronizer synchronizer;
	private StatusPanel statusBar;

	/**
	 * Creates only the widget-free parts; blameView, originView, the split panes, colorScheme and
	 * the updaters stay null until createControl runs.
	 */
	public BlamePanel(@NotNull Application context, Charset charset, @NotNull ErrorHandler owner) {
		LicenseState.init(context.getLicenseManager().getLicense().getState());
		this.context = context;
		this.owner = owner;
		BravaRixOptions settings = context.getOptions();
		showLineNumbers = settings.isShowLineNumbers();
		highlightBlameChanges = settings.isHighlightBlameChanges();
		highlightOriginChanges = settings.isHighlightOriginChanges();
		ViewPreferences preferences = context.getPreferences();
		// The model is built first because every view and pane below takes it in its constructor.
		model = new BlameModel(blameCache, events, preferences);
		// an explicitly passed charset wins over the configured one
		model.setCharset(charset != null
		                   ? charset
		                   : settings.getEncoding() != null
		                     ? settings.getCharset()
		                     : null);
		model.setShowHistory(settings.isPreferSimpleBlamePerspective());
		model.setWrapLines(settings.isLineHistoryVisible());
		// The simple-perspective option picks the initial mode: true gives ViewMode.blame, false
		// gives ViewMode.blameOrigin.
		model.setMode(settings.isPreferSimpleBlamePerspective()
		                ? ViewMode.blame
		                : ViewMode.blameOrigin);
		toolStatusPopup = new ToolStatusPopup();
		logJob = context.getNotifications().createJob("git-log");
		BusyState busy = BusyState.attach(this.context.getBusyHost());
		navigationTree = new NavigationTree(model, this, settings, events, preferences);
		navigationHistory = new NavigationHistory(model, blameCache, preferences);
		commitFilesView = new CommitFilesView(model, context.getDiffSettings(), context.getHelpState(), context.getUiEvents());
		originCandidatesView = new OriginCandidatesView(model, context.getDiffSettings(), context.getHelpState(), context.getUiEvents());
		busy.setEnabled(true);
		GravatarCache gravatarCache = context.getGravatarCache();
		// Must come before blameDetails and originDetails, which both receive it; it also
		// registers the "frame-layout-changed" listener that re-lays out the panes.
		layout = createLayoutListener();
		blameDetails = new BlameTask(model, gravatarCache, preferences, layout);
		originDetails = new FileDetailPane(model, gravatarCache, preferences, layout);
		model.setIgnoreWhitespace(settings.isIgnoreWhitespaceOnlyChanges());
		model.setOptimizeCreationOrigins(settings.isOptimizeCreationOrigins());
		model.setExtendLineToBlock(settings.isExtendLineToBlock());
		model.setFollowRenames(settings.isFollowRenames());
	}

	@Override
	public boolean isHorizontalLayout() {
		return sashForm.getOrientation() == SWT.HORIZONTAL;
	}

	@NotNull
	public ChangeNotifier getEvents() {
		return events;
	}

	/**
	 * No-op when the orientation already matches, so no setting is written and no event fires;
	 * otherwise the new orientation is persisted and "frame-layout-changed" makes the PaneGroup
	 * re-lay out the panes.
	 */
	public void setHorizontalLayout(boolean horizontal) {
		if (horizontal == isHorizontalLayout()) {
			return;
		}
		sashForm.setOrientation(horizontal
		                        ? SWT.HORIZONTAL
		                        : SWT.VERTICAL);
		context.getLayoutSettings().setFrameHorizontalLayout(horizontal);
		events.fire("frame-layout-changed");
	}

	public boolean isShowLineNumbers() {
		return showLineNumbers;
	}

	/**
	 * Returns early on an unchanged value; otherwise updates the field, the stored option and the
	 * views, then fires "show-line-numbers" for other listeners.
	 */
	public void setShowLineNumbers(boolean showLineNumbers) {
		if (this.showLineNumbers == showLineNumbers) {
			return;
		}
		this.showLineNumbers = showLineNumbers;
		context.getOptions().setShowLineNumbers(showLineNumbers);
		blameView.setShowLineNumbers(showLineNumbers);
		originView.setBusy(showLineNumbers);
		events.fire("show-line-numbers");
	}

	public boolean isHighlightBlameChanges() {
		return highlightBlameChanges;
	}

	/**
	 * Same pattern as setShowLineNumbers, but only the blame view is updated.
	 */
	public void setHighlightBlameChanges(boolean highlight) {
		if (highlightBlameChanges == highlight) {
			return;
		}
		highlightBlameChanges = highlight;
		context.getOptions().setHighlightBlameChanges(highlight);
		blameView.setHighlightChanges(highlight);
		events.fire("highlight-blame-changes");
	}

	public boolean isHighlightOriginChanges() {
		return highlightOriginChanges;
	}

	/**
	 * Same pattern, applied to the origin view only.
	 */
	public void setHighlightOriginChanges(boolean highlightOriginChanges) {
		if (this.highlightOriginChanges == highlightOriginChanges) {
			return;
		}
		this.highlightOriginChanges = highlightOriginChanges;
		context.getOptions().setHighlightOriginChanges(highlightOriginChanges);
		originView.setHighlightChanges(highlightOriginChanges);
		events.fire("highlight-origin-changes");
	}

	/**
	 * The blame view's expanded state is cleared in every case; a reminder is queued only when
	 * expired is false and the license reports unregistered.
	 */
	public void updateRegistrationReminder(boolean expired) {
		blameView.clearExpanded();
		if (expired) {
			return;
		}
		if (context.getLicenseManager().getLicense().isUnregistered()) {
			// No help text and no log job; the notice is marked timed.
			RegistrationReminder reminder = new RegistrationReminder(
				this,
				"registration-reminder",
				null,
				"Register BravaRix " + BuildInfo.getInstance().getMajorVersion() + " now!",
				Severity.INFO,
				null,
				true,
				context.getNotifications());
			context.getNotifications().show(reminder);
		}
	}

	/**
	 * Cancels any running git-log job, then re-applies the color scheme, which is null before
	 * createControl.
	 */
	public final void reload() {
		logJob.cancel();
		colorScheme.apply();
	}

	/**
	 * Builds the widget tree under parent and returns its top composite. The sidebar holds
	 * mainSash (navigation tab, plus a card panel for commit files and origin candidates) and
	 * leftPanel. leftPanel's cards are sashForm, the origins diff and the files compare. sashForm
	 * splits historySash (blame above line history) from the origin view.
	 */
	public final Composite createControl(@NotNull Composite parent, MenuAction noAction, @NotNull CommandDefinitions cmdDefs, @NotNull KeyStrokeMappingStore keyStroke) {
		Composite content = WidgetFactory.createComposite(parent);
		this.workspace = WidgetFactory.createComposite(content);
		content.setLayout(new FillChildLayout(workspace));
		sidebar = WidgetFactory.createSidebarPanel(workspace);
		sidebar.setRatio(context.getLayoutSettings().getMainSplitPaneResizeWeight());
		// The sidebar ratio is saved on dispose so the next window restores it.
		sidebar.addDisposeListener(event -> context.getLayoutSettings().setMainSplitPaneResizeWeight(sidebar.getRatio()));
		SplitPane mainSash = new SplitPane(sidebar, SWT.HORIZONTAL | SWT.SMOOTH);
		// Unlike the sidebar and sashForm, this ratio is fixed and not persisted.
		mainSash.setRatio(0.5);
		LayoutUtil.setMinimumSize(mainSash, new Point(100, 200));
		CardPanel leftPanel = new CardPanel(sidebar);
		LayoutUtil.setMinimumSize(leftPanel, new Point(100, 200));
		// The orientation comes from the persisted frame layout; setHorizontalLayout later flips
		// it.
		sashForm = new SplitPane(leftPanel, (context.getLayoutSettings().isFrameHorizontalLayout()?SWT.HORIZONTAL:SWT.VERTICAL) | SWT.SMOOTH);
		sashForm.setRatio(context.getLayoutSettings().getTextSplitPaneResizeWeight());
		// The ratio is saved on dispose, matching the restore just above.
		sashForm.addDisposeListener(event -> {
			double ratio = sashForm.getRatio();
			context.getLayoutSettings().setTextSplitPaneResizeWeight(ratio);
		});
		historySash = new SplitPane(sashForm, SWT.VERTICAL | SWT.SMOOTH);
		historySash.setRatio(0.8);
		// The scheme needs the Display, so it is built here and must exist before any view is
		// created.
		colorScheme = createColorTheme(parent.getDisplay());
		Icons icons = new Icons();
		SettingsStore helpState = context.getHelpState();
		InlineHelp blameViewPanel = InlineHelp.create(historySash, "blameView", getBlameHelpText(), helpState, context.getUiEvents());
		this.blameView = BlameFileView.create(blameViewPanel.getComposite(), colorScheme, context.getPreferences());

		blameView.setHeaderStyle(Alignment.NONE);
		blameView.setIcons(icons.forDisplay(blameViewPanel.getComposite().getDisplay()));
		blameView.setShowLineNumbers(showLineNumbers);
		blameView.setHighlightChanges(highlightBlameChanges);
		// Clicking a hit region in the blame view moves the model's blame position; see
		// createLineSelectionListener.
		blameView.applyState(createLineSelectionListener(model));
		MenuFiller menuFiller = createContextMenu();
		blameView.setMenu(menuFiller);
		blameView.installMenuFiller(menuFiller);
		blameView.setTooltipEnabled(false);
		InlineHelp lineHistoryPanel = InlineHelp.create(historySash, "lineHistoryView", getLineHistoryHelpText(), helpState, context.getUiEvents());
		lineHistory = LineHistoryView.create(lineHistoryPanel.getComposite(), colorScheme);
		lineHistory.setHeaderStyle(Alignment.NONE);
		lineHistory.setIcons(icons.forDisplay(lineHistoryPanel.getComposite().getDisplay()));
		lineHistory.applyState(createLineSelectionListener(model));
		lineHistory.setTooltipEnabled(false);
		// The line history is visible only when model.isWrapLines() is true, which the constructor
		// took from the line-history-visible option.
		lineHistoryPanel.getControl().setVisible(model.isWrapLines());
		InlineHelp originPanel = InlineHelp.create(sashForm, "originView", getOriginHelpText(), helpState, context.getUiEvents());
		originView = new BlameView(originPanel.getComposite(), colorScheme);
		originView.setHeaderStyle(Alignment.NONE);
		originView.setIcons(icons.forDisplay(originPanel.getControl().getDisplay()));
		originView.setBusy(showLineNumbers);
		originView.setHighlightChanges(highlightOriginChanges);
		MainToolBar mainToolBar = new MainToolBar(noAction, cmdDefs, keyStroke, blameView, originView, navigationHistory, this, context);
		InlineHelp navigationTabPanel = InlineHelp.create(
			WidgetFactory.createTab(WidgetFactory.createTabFolder(mainSash), "Navigation"),
			"navigationTab",
			getNavigationHelpText(),
			helpState,
			context.getUiEvents());
		GridLayoutBuilder navigationTabLayout = GridLayoutBuilder.create(navigationTabPanel.getComposite());
		navigationTabLayout.reset();
		navigationTabLayout.nextRow();
		navigationTabLayout.place(navigationTree.createControl(navigationTabPanel.getComposite()), 0, 0);
		LayoutUtil.setMinimumSize(navigationTabPanel.getControl(), new Point(200, 150));
		CardPanel rightPanel = new CardPanel(mainSash);
		Control commitFilesControl = commitFilesView.createControl(rightPanel);
		Control originCandidatesControl = this.originCandidatesView.createControl(rightPanel);
		LayoutUtil.setMinimumSize(rightPanel, new Point(200, 150));
		GridLayoutBuilder blameViewLayout = GridLayoutBuilder.create(blameViewPanel.getComposite());
		blameViewLayout.beginGrid();
		blameViewLayout.reset();
		blameViewLayout.setMargins();
		// The header row holds the blame details in column 1 and the blame tool bar in column 2.
		int column = blameViewLayout.nextColumn();
		blameViewLayout.place(blameDetails.createControl(blameViewPanel.getComposite()), column, 1);
		blameViewLayout.place(mainToolBar.createBlameToolBar(blameViewPanel.getComposite()), column, 2);
		GoDeeperAction goDeeper = new GoDeeperAction(model);
		blameViewLayout.addSeparator();
		// The blame table spans all three columns and grabs space in both directions; the deeper
		// action below it does not grab.
		blameViewLayout.place(blameView.getControl(), blameViewLayout.nextRow(), 0, 1, 3, true, true, true, true);
		deeperAction = createDeeperAction(goDeeper, blameViewPanel.getComposite());
		blameViewLayout.place(deeperAction.getControl(), blameViewLayout.nextRow(), 0, 1, 3, false, false, false, false);
		LayoutUtil.setMinimumSize(blameViewPanel.getControl(), new Point(200, 100));

		GridLayoutBuilder historyGrid = GridLayoutBuilder.create(lineHistoryPanel.getComposite());
		historyGrid.beginGrid();
		historyGrid.reset();
		// Header text for the line history, given the accessible name "Line History" so screen
		// readers can identify it.
		StyledText text = BlameTask.createTextView(lineHistoryPanel.getComposite());

		AccessibilityHelper accessibility = new AccessibilityHelper();
		accessibility.setName("Line History");
		accessibility.attach(text);
		historyGrid.place(text, historyGrid.currentRow(), 1);
		historyGrid.addSeparator();
		historyGrid.place(lineHistory.getControl(), historyGrid.nextRow(), 0, 1, 2);
		LayoutUtil.setMinimumSize(lineHistoryPanel.getControl(), new Point(100, 100));

		GridLayoutBuilder originGrid = GridLayoutBuilder.create(originPanel.getComposite());
		originGrid.reset();
		originGrid.place(originDetails.createControl(originPanel.getComposite()), originGrid.addGrowingColumn(), 0);
		originGrid.place(mainToolBar.createOriginToolBar(originPanel.getComposite()), originGrid.previousRow(), 1);
		// a separator that grabs no column: the header leaves room for its tool bar
		originGrid.place(new Label(originPanel.getComposite(), SWT.SEPARATOR | SWT.HORIZONTAL), originGrid.nextRow(), 0, 1, 2, true, false, false, false);
		originGrid.place(originView.getControl(), originGrid.nextRow(), 0, 1, 2);
		LayoutUtil.setMinimumSize(originPanel.getControl(), new Point(200, 100));
		// The origins and files compare panels each get their own DiffSourceFactory.
		this.originsPanel = new OriginCompare(
			new DiffSourceFactory(),
			context.getFontProvider(),
			context.getGravatarCache(),
			context.getPreferences(),
			helpState,
			context.getUiEvents());
		Control diffsControl = this.originsPanel.createControl(leftPanel);
		filesPanel = new CommitCompare(
			new DiffSourceFactory(),
			context.getFontProvider(),
			context.getGravatarCache(),
			context.getPreferences(),
			helpState,
			context.getUiEvents());
		Composite filesContent = WidgetFactory.createComposite(leftPanel);
		GridLayoutBuilder filesLayout = GridLayoutBuilder.create(filesContent);
		filesLayout.reset();
		filesLayout.setMargins();
		filesLayout.place(this.filesPanel.createControl(filesContent), filesLayout.nextRow(), 0, true, true, true, true);
		// previousRow puts the Blame button on the same row as the files compare, in column 1.
		filesLayout.place(createBlameAction(filesContent).getControl(), filesLayout.previousRow(), 1, true, true, true, true);
		ContentPanelFactory contentHelper = new ContentPanelFactory(context.getNotifications(), logJob);
		GridLayoutBuilder builder = GridLayoutBuilder.create(workspace);
		builder.reset();
		// macOS gets an extra separator row above the sidebar.
		if (Platform.isMacOs()) {
			builder.addSeparator();
		}
		builder.place(sidebar, builder.nextRow(), 0);
		// The notifications content sits on the sidebar's row and is placed without grabbing
		// space.
		builder.place(contentHelper.getBuilder().build(workspace), builder.previousRow(), 0, false, false, true, true);
		builder.place(toolStatusPopup.createPanel(contentHelper, workspace), builder.currentRow(), 0);
		this.statusBar = new StatusPanel(
			goDeeper,
			content,
			blameView.getTableModel(),
			colorScheme,
			context.getHelpState(),
			context.getFontProvider().forDisplay(parent.getDisplay()),
			icons);
		// User selection changes push the selected line into the model. Changes caused by a
		// running refresh are ignored, because refresh updates the views and calls updateSelection
		// itself once it finishes.
		blameView.addSelectionListener((from, to) -> {
			if (refreshing > 0) {
				return;
			}
			updateSelection();
		});
		// The synchronizer receives every view and container so it can show the panes that fit the
		// current mode.
		this.synchronizer = new BlamePanelSynchronizer(
			model,
			navigationTree,
			blameView,
			lineHistory,
			originView,
			filesPanel,
			originsPanel,
			originCandidatesView,
			mainSash,
			sashForm,
			historySash,
			rightPanel,
			commitFilesControl,
			originCandidatesControl,
			leftPanel,
			filesContent,
			diffsControl,
			originPanel,
			statusBar);
		RepositoryFactory repositoryFactory = context.getRepositoryFactory();
		MailSource mailSource = context.getMailSource();
		// The updaters take the views they feed, so they are created only after those views exist.
		this.blameRefresher = new BlameUpdater(
			model,
			repositoryFactory,
			mailSource,
			blameView,
			events,
			blameCache,
			owner);
		this.historyRefresher = new OriginUpdater(model, repositoryFactory, mailSource, originCandidatesView, owner);
		this.commitFilesRefresher = new ModificationsUpdater(model, repositoryFactory, mailSource, this.commitFilesView, owner);
		this.originsRefresher2 = new OriginDiffUpdater(model, repositoryFactory, mailSource, originView, owner);
		this.originsRefresher = new DiffUpdater(model, repositoryFactory, mailSource, originView, owner);
		this.drillDownCoordinator = new OriginSelectionTracker();
		// Data and option changes trigger a refresh. Events raised while a refresh is already
		// running are dropped instead of starting a nested one.
		events.addListener(event -> {
			if (refreshing > 0) {
				return;
			}
			refresh(false);
		}, "model-data-changed", "model-options-changed");
		// A view change also re-synchronizes which panes are shown, through refreshAll.
		events.addListener(event -> refreshAll(), "model-view-changed");
		events.addListener(event -> updateRightModType(model), "model-data-changed", "model-view-changed");
		events.addListener(event -> refreshOrigins(), "model-origin-progress-changed");
		events.addListener(event -> blameDetails.applyState(blameRefresher), "blame-progress-changed");
		events.addListener(event -> originDetails.refreshHeight(), "model-data-changed");
		events.addListener(event -> blameDetails.refreshHeight(), "blame-position-changed");
		// The first refresh must come last, since it uses every updater, view and listener set up
		// above.
		refreshAll();
		return content;
	}

	public final ErrorHandler getOwner() {
		return owner;
	}

	public void openFile(@NotNull File repoRoot, @NotNull RepoPath repoPath, CommitId commitId, Integer preferredLineIndex) {
		// reads the repository: runs on a background thread, the position is set on the UI thread
		Assertions.isTrue(Display.getCurrent() == null);
		FileLocation root = new FileLocation(repoRoot);
		Anchor anchor;
		// try-with-resources closes the handle on every exit, including the early return after an
		// error.
		try (RepositoryHandle handle = new RepositoryHandle(root, context.getRepositoryFactory())) {
			try {
				GitRepository repository = handle.getRepository();
				// A null commitId means the blame is taken at HEAD.
				CommitId commit = commitId != null ? commitId : repository.requireHead();
				anchor = BlameRunner.blame(
					root,
					new FileRevision(commit, repoPath),
					null,
					handle.getRepository());
			} catch (GitException e) {
				// On failure the error goes to the owner and the model is left unchanged.
				ErrorReporter.report(e, false, owner);
				return;
			}
		}
		// A null preferredLineIndex is passed on as is, and the flag argument is then true.
		UiThread.asyncExec(() -> model.setBlamePosition(anchor, preferredLineIndex, preferredLineIndex == null, true), workspace);
	}

	public BlameModel getBlameModel() {
		return model;
	}

	public NavigationTree getNavigationTree() {
		return navigationTree;
	}

	public BlameFileView getBlameView() {
		return blameView;
	}

	public BlameView getOriginView() {
		return originView;
	}

	public NavigationHistory getNavigationModel() {
		return navigationHistory;
	}
	
	public OriginCompare getOriginsPanel() {
		return originsPanel;
	}

	public CommitCompare getFilesPanel() {
		return filesPanel;
	}

	/**
	 * Produces e.g. "[<short id>] <author> - <product> <version>". The commit prefix appears only
	 * when a blame revision is found, " (UNREGISTERED)" only for unregistered licenses, and the
	 * preview suffix only when the build has a free-until date and the hideBetaExpirationDate
	 * setting is false.
	 */
	public String getWindowTitle() {
		Anchor chain = model.getBlameLocation();
		StringBuilder sb = new StringBuilder();
		BlameGraph blameData = model.getBlameData();
		// Null when there is no blame location, no blame data, or no node for the path; the
		// bracketed prefix is then left out.
		Revision revision = chain != null && blameData != null ? blameData.findNode(chain.getPath()) : null;
		if (revision != null) {
			CommitInfo commit = revision.getNode().getCommitInfo();
			sb
				.append("[")
				.append(PersonText.format(commit.getId()))
				.append("] ")
				.append(commit.getAuthorName())
				.append(" - ");
		}
		sb
			.append(ProductInfo.getName())
			.append(" ")
			.append(BuildInfo.getInstance().getDisplayedVersion());
		BuildInfo buildInfo = BuildInfo.getInstance();
		if (context.getLicenseManager().getLicense().isUnregistered()) {
			sb.append(" (UNREGISTERED)");
		}
		boolean hideExpiryDate = Settings.getBoolean("hideBetaExpirationDate", false);
		Date freeUntil = buildInfo.getFreeUntil();
		if (freeUntil != null && !hideExpiryDate) {
			sb
				.append(" Preview (expires on ")
				.append(new SimpleDateFormat("MMMM d", Locale.US).format(freeUntil))
				.append(")");
		}
		return sb.toString();
	}

	/**
	 * Each time the menu opens it gets two entries built for the rows it was opened on.
	 */
	private MenuFiller createContextMenu() {
		return (manager, contexts) -> {
			manager.add(createCopySha(contexts));
			manager.add(createCopyDetails(contexts));
		};
	}

	/**
	 * refresh alone does not change which panes are visible; the synchronizer does that.
	 */
	private void refreshAll() {
		refresh(false);
		synchronizer.synchronize();
	}

	/**
	 * When invalidate is true every view is updated regardless of mode; all callers in this class
	 * pass false. The model's beginUpdate and endUpdate bracket the work, and the finally block
	 * always closes the bracket.
	 */
	private void refresh(boolean invalidate) {
		model.beginUpdate();
		this.refreshing++;
		try {
			blameRefresher.refresh();
			historyRefresher.update();
			commitFilesRefresher.refresh();
			originsRefresher2.refresh();
			originsRefresher.refresh();
			commitFilesView.updateFromModel(model);
			originCandidatesView.updateFrom(model);
			
			// The mode picks the views to redraw: blame updates the blame table and line history,
			// blameOrigin adds the origin view, origins only the origins compare, files only the
			// files compare.
			ViewMode mode = model.getMode();
			
			if (invalidate) {
				blameView.update(model);
				lineHistory.update(model);
				originView.updateFromModel(model, blameView);
				layout.layoutPanes();
				originsPanel.update(model);
				filesPanel.update(model);
			} else if (mode == ViewMode.blame) {
				blameView.update(model);
				lineHistory.update(model);
				layout.layoutPanes();
			} else if (mode == ViewMode.blameOrigin) {
				blameView.update(model);
				lineHistory.update(model);
				originView.updateFromModel(model, blameView);
				layout.layoutPanes();
			} else if (mode == ViewMode.origins) {
				originsPanel.update(model);
			} else if (mode == ViewMode.files) {
				filesPanel.update(model);
			}
			drillDownCoordinator.onSelectionChanged(model);
			statusBar.update(model);
		} finally {
			this.refreshing--;
			model.endUpdate();
		}
		// Runs after the counter drops so that the model receives the blame table's final
		// selection.
		updateSelection();
		synchronizer.refreshIfIdle();
	}

	private void refreshOrigins() {
		originCandidatesView.updateTabTexts();
		updateRightModType(model);
	}

	private void updateRightModType(BlameModel model) {
		// A hidden button is not relabeled.
		if (deeperAction.isHidden()) {
			return;
		}
		int processed = model.getOriginProgress();
		// For example, 12 processed hunks give a " (12 hunks processed)" suffix through
		// Texts.format; zero gives no suffix.
		String progress = processed > 0
		                    ? " (" + Texts.format(processed + " hunks processed") + ")"
		                    : "";
		// High origin confidence, or any mode other than blame, labels the button "Blame (go
		// deeper)"; otherwise it reads "Investigate origins". The mode is read from this.model,
		// while the progress comes from the parameter.
		if (model.getOriginConfidence() == Priority.high || this.model.getMode() != ViewMode.blame) {
			deeperAction.setLabel("Blame (go deeper)" + progress);
		} else {
			deeperAction.setLabel("Investigate origins" + progress);
		}
	}

	/**
	 * Only acts in blame or blameOrigin mode while the blame is shown. It maps the selected table
	 * row to its original line, and sets null when nothing is selected.
	 */
	private void updateSelection() {
		ViewMode mode = model.getMode();
		if (!blameView.isBlameShown() || mode != ViewMode.blameOrigin && mode != ViewMode.blame) {
			return;
		}
		int lineIndex = blameView.getOriginalLine(blameView.getSelectedLine());
		model.setBlameLineIndex(blameView.getSelectionCount() > 0
		                           ? lineIndex
		                           : null);
	}

	@NotNull
	private ActionButton createDeeperAction(MenuAction goDeeper, Composite parent) {
		// Same item class as createBlameAction; this one passes true and runs goDeeper.
		return new DeeperActionItem(this, "Blame (go deeper)", true, goDeeper, parent);
	}

	@NotNull
	private ActionButton createBlameAction(Composite parent) {
		// Passes false and runs BlameActionRun for this panel.
		return new DeeperActionItem(this, "Blame", false, new BlameActionRun(this), parent);
	}

	@NotNull
	private PaneGroup createLayoutListener() {
		PaneGroup layout = new PaneGroup(this);
		// The returned PaneGroup re-lays out its panes each time the frame orientation changes.
		events.addListener(event -> layout.layoutPanes(), "frame-layout-changed");
		return layout;
	}

	/**
	 * line is the list of rows the context menu was opened on.
	 */
	private MenuAction createCopySha(List line) {
		return new CopyShaAction(this, "Copy SHA", line, blameView.getColorScheme());
	}

	private MenuAction createCopyDetails(List line) {
		// The date format is read each time the menu is built, so a changed preference applies to
		// the next menu.
		DateFormat dateFormat = context.getPreferences().getDateFormat().get();
		return new CopyDetailsAction(this, "Copy Details", line, blameView.getColorScheme(), dateFormat);
	}

	@NotNull
	private static String getNavigationHelpText() {
		return "This view shows the Log for the investigated file and for all previous files you have navigated to. For the selected commit, the file\'s content will be displayed in the *Blame* view and a summary of all modified files will be displayed in the *Files* view (*Commit Files* perspective).";
	}

	@NotNull
	private static String getBlameHelpText() {
		String message = new StringBuilder()
			.append("This view shows the blame for the selected file\\/commit from the *Navigation* tree. When selecting a line ")
			.append(ProductInfo.getName())
			.append(" will start searching for the origin ")
			.append("of this line and show results in the *Origin Candidates* view (only available in the *Blame+Origins* perspective). ")
			.append("The best origin candidate will be selected and highlighted. ")
			.append(ProductInfo.getName())
			.append(" will follow across line moves and file renames and taking into account the line\'s vicinity, ")
			.append("so origin candidates will usually be blocks, not just single lines.")
			.toString();
		return message;
	}

	@NotNull
	private static String getLineHistoryHelpText() {
		return "This view shows how the selected line from the *Blame* view has changed in the past.";
	}

	@NotNull
	private static String getOriginHelpText() {
		return "The *Origin View*: it highlights the selected origin candidate. By invoking *Blame (go deeper)* BravaRix will move its /focus/ onto the shown file\\/commit and select the corresponding commit in the *Navigation* view.";
	}

	@NotNull
	private static ColorScheme createColorTheme(Display display) {
		RgbColor shapeColor = new RgbColor(248, 169, 110);
		// The first six scheme colors are two identical triples from shapeColor (base, scaled by
		// 2.2, scaled by 0.8). The next three come from boringColor (base, 1.3, 0.8), and the rest
		// are taken or scaled from the system palette.
		RgbColor middleColor = RgbColor.scale(shapeColor, 2.2);
		RgbColor boringColor = new RgbColor(165, 250, 255);
		PaletteSource swtTheme = new PaletteSource();
		RgbColor backgroundColor = swtTheme.getHighlight();
		RgbColor borderColor = swtTheme.getBorder();
		RgbColor foregroundColor = swtTheme.getText();
		ThemeBuilder theme = ThemeBuilder.forSource(() -> swtTheme, display);
		ColorScheme themeColor = new ColorScheme(
			shapeColor.toColor(display),
			middleColor.toColor(display),
			RgbColor.scale(shapeColor, 0.8).toColor(display),
			shapeColor.toColor(display),
			middleColor.toColor(display),
			RgbColor.scale(shapeColor, 0.8).toColor(display),
			boringColor.toColor(display),
			RgbColor.scale(boringColor, 1.3).toColor(display),
			RgbColor.scale(boringColor, 0.8).toColor(display),
			theme.getBackground(),
			RgbColor.scale(backgroundColor, 1.1).toColor(display),
			theme.getForeground(),
			theme.getSelection(),
			RgbColor.scale(borderColor, 1.1).toColor(display),
			theme.getBorderColor(),
			theme.getHeaderColor(),
			RgbColor.scale(foregroundColor, 1.1).toColor(display),
			theme.getLinkColor(),
			new RgbColor(240, 240, 240).toColor(display),
			RgbColor.DEFAULT.toColor(display));
		return themeColor;
	}

	/**
	 * Ignores anything other than a HitRegion and does nothing while blame data or lines are
	 * missing. Otherwise it moves the blame position to the clicked revision, anchored at the
	 * blame head.
	 */
	private static HyperlinkListener createLineSelectionListener(@NotNull BlameModel model) {
		return target -> {
			if (!(target instanceof HitRegion)) {
				return;
			}
			HitRegion row = (HitRegion)target;
			FileVersion selectedLine = row.getVersion();
			Revision content = row.getRevision();
			// -1 when the clicked version is not in the revision; lineIndex is then null.
			int versionIndex = content.indexOfVersion(selectedLine);
			BlameGraph blameData = model.getBlameData();
			List<BlameInfo> blameLines = model.getBlameLines();
			if (blameData == null || blameLines == null) {
				return;
			}
			int targetRow = blameLines.indexOf(row.getRow());
			Integer dataRow = model.getPosition().getLine();
			// A null or negative position line counts as no selected row.
			BlameInfo selectedRow = dataRow == null || dataRow < 0
			                   ? null
			                   : blameLines.get(dataRow);
			// keep the offset to the selected row when both rows are of the same kind
			Integer lineIndex = versionIndex >= 0
			                     ? selectedRow != null && selectedRow.getKind() == row.getRow().getKind()
			                       ? versionIndex + (dataRow - targetRow)
			                       : versionIndex
			                     : null;
			model.setBlamePosition(new Anchor(blameData.getHead(), content.getId()), lineIndex, lineIndex == null, false);
		};
	}
}
