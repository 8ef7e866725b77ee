/*
 * Modal dialog that takes a repository directory, a file name pattern and a HEAD scope, reruns the
 * search on every change and lets the user pick a hit to open. Each search is a SearchTask run by
 * the TaskRunner. Only the task held in currentTask may post status, errors and result sets, which
 * are parked in fields under resultLock and copied into the widgets by the throttled
 * StatusUpdater. okPressed cancels the running task, captures the selection and packs the inputs into
 * SearchOptions, which a later dialog can use to restore its state.
 */
package bravarix;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import com.miratra.dock.gui.Layouts;
import com.miratra.dock.gui.ResourceProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public class SearchFileDialog extends BaseDialog implements Validator {

  /**
   * Upper limit of rows a search may deliver before SearchHitListener stops it with an error; read
   * once from the search.maximumHits setting when the class loads.
   */
  static final int maximumHits = Settings.getInt("search.maximumHits", 0, Integer.MAX_VALUE, 1000);

  /**
   * Static, so every dialog instance shares them: resultLock guards pendingResults, statusMessage
   * and errorMessage, and stateLock guards currentTask.
   */
  static final Object resultLock = new Object();
  static final Object stateLock = new Object();

  final RepositoryFactory repositoryOpener;
  final ViewPreferences settings;
  private final ResourceProvider resources;
  private final SearchOptions initialOptions;
  private final TaskRunner taskRunner;
  final ErrorHandler context;
  private FileField repositoryField;
  private TextInput patternField;
  private OptionGroup scopeSelector;
  ResultTable resultTable;
  Label statusLabel;
  ThrottledTask statusUpdater;
  /**
   * Only this task's updates are accepted; each startSearch replaces it, and the task clears it
   * when it ends, provided it is still current.
   */
  BackgroundTask currentTask;

  /**
   * Latest hit set not yet shown; StatusUpdater moves it into resultTable and resets it to null.
   */
  Set pendingResults;
  String statusMessage;
  String errorMessage;

  private File repositoryRoot;
  private FileRevision selectedFile;
  private SearchOptions searchOptions;

  public SearchFileDialog(@NotNull RepositoryFactory repositoryOpener, @NotNull ViewPreferences settings, @NotNull MailSource mailSource, @NotNull ResourceProvider resources, SearchOptions initialOptions, @NotNull ErrorHandler context) {
    super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Search for file", "Search repository for files by pattern. * and ? wildcards match within the file name, ** matches within the entire path.", Icons.getOpenImage(), context);

    this.repositoryOpener = repositoryOpener;
    this.settings = settings;
    this.resources = resources;

    this.initialOptions = initialOptions;
    this.taskRunner = new TaskRunner(mailSource);
    this.context = context;

    setTitle("Search File");
    setHelpKey("searchFile", resources);
    getOkAction().setName("Open");
  }

  @Override
  public void validate(@NotNull ValidatedField field) throws ValidationException {
    if (field == repositoryField.getField()) {
      final File path = repositoryField.getFile();
      if (path == null || !path.isDirectory()) {
        throw new ValidationException("Please enter a repository root.");
      }
    } else if (field == patternField) {
      if (patternField.getText() == null) {
        throw new ValidationException("Please enter a pattern.");
      }
    }
  }

  @Override
  protected void validateSelection() throws ValidationException {
    super.validateSelection();

    if (resultTable.getSelection() == null) {
      throw new ValidationException("Please select a file to open.");
    }
  }

  @Override
  protected @NotNull Control createDialogArea(@NotNull Composite parent) {
    final Composite panel = Layouts.wrap(parent);

    repositoryField = FileField.create("Repository", true, "Select the root directory of the repository which you want to search for files.", context, panel);
    repositoryField.getField().setColumns(30);
    repositoryField.getField().addChangeListener(changeListener);

    patternField = new TextInput("File Name Pattern", false, panel);
    patternField.setFullWidth();
    patternField.addChangeListener(changeListener);

    scopeSelector = OptionGroup.create("Search for", panel);
    scopeSelector.addOption("All files", HeadScope.all);
    scopeSelector.addOption("Only HEAD files", HeadScope.onlyHead);
    scopeSelector.addOption("Only files not present in HEAD", HeadScope.notInHead);
    scopeSelector.addChangeListener(changeListener);

    resultTable = new ResultTable(true, panel);
    resultTable.setSortable(false);
    resultTable.addColumn(new NameColumn(this, "Name"), true, 400);
    resultTable.addColumn(new DateColumn(this, "Date", settings), true, 100);
    resultTable.addColumn(new DetailsColumn(this, "Details"), true, 500);
    resultTable.buildColumns();
    resultTable.setDimensions(12, 800);
    resultTable.setSortKeys(new SortKey[]{
      new SortKey("Name", false),
      new SortKey("Date", false),
    });
    resultTable.setEmptyText(resources.getString("searchFiles"));
    resultTable.setDefaultAction(getOkAction());

    statusLabel = new Label(panel, SWT.NONE);
    statusUpdater = new StatusUpdater(this, 30, false, statusLabel);

    // Restores the previous dialog's inputs and rows before the search listeners below are added,
    // so filling the fields does not start a search by itself.
    if (initialOptions != null) {
      repositoryField.getField().setText(initialOptions.repositoryPath);
      patternField.setText(initialOptions.pattern);
      scopeSelector.setSelected(initialOptions.scope);
      resultTable.setRows(initialOptions.selectedEntries);
    }

    repositoryField.getField().addChangeListener(e -> startSearch());
    patternField.addChangeListener(e -> startSearch());
    scopeSelector.addChangeListener(e -> startSearch());

    getValidation().register(repositoryField.getField(), this);
    getValidation().register(patternField, this);
    resultTable.setSelectionListener(this::revalidate);

    // A search that was still running when the previous dialog closed is restarted, which clears
    // the restored rows.
    if (initialOptions != null && initialOptions.searchRunning) {
      startSearch();
    }

    final GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
    layout.addGrowingColumn();
    layout.addColumn();

    layout.place(repositoryField.getField(), layout.nextRow(), 0);
    layout.place(repositoryField.getBrowseButton(), layout.currentRow(), 1);

    layout.place(patternField, layout.nextRow(), 0, 1, 2);
    layout.addSmallGap();

    layout.place(scopeSelector, layout.nextRow(), 0, 1, 2);
    layout.addSmallGap();

    layout.place(resultTable.getControl(), layout.nextRow(), 0, 1, 2, true, true, true, true);

    layout.place(statusLabel, layout.nextRow(), 0, 1, 2);

    return panel;
  }

  @Override
  protected void okPressed() {
    boolean searching = false;
    synchronized (stateLock) {
      searching = currentTask != null;
    }
    taskRunner.cancel();

    final SelectionContext selection = (SelectionContext) resultTable.getSelection();

    repositoryRoot = repositoryField.getFile();
    selectedFile = selection != null ? new FileRevision(selection.getCommit().getId(), selection.getPath()) : null;
    searchOptions = new SearchOptions(repositoryField.getField().getText(), (HeadScope) scopeSelector.getSelected(), patternField.getText(), new ArrayList<>(resultTable.getRows()), searching);

    super.okPressed();
  }

  public File getRepositoryRoot() {
    return repositoryRoot;
  }

  public FileRevision getSelectedFile() {
    return selectedFile;
  }

  public @NotNull SearchOptions getSearchOptions() {
    return searchOptions;
  }

  private void startSearch() {
    final File repositoryDir = repositoryField.getFile();
    if (repositoryDir == null || !repositoryDir.isDirectory()) {
      return;
    }

    String pattern = patternField.getText();
    if (pattern == null) {
      return;
    }
    if (!pattern.startsWith("*") && !pattern.startsWith("/")) {
      pattern = "**/" + pattern;
    }
    if (pattern.endsWith(" ")) {
      // A trailing space suppresses the implicit trailing wildcard
      pattern = pattern.substring(0, pattern.length() - 1);
    } else if (!pattern.endsWith("*")) {
      pattern = pattern + "*";
    }

    final HeadScope scope = (HeadScope) scopeSelector.getSelected();

    // Old rows are cleared and the new task is made current before it is submitted, so late
    // updates from the previous task are rejected by isCurrentTask; the ones it has already
    // posted for statusUpdater are dropped.
    resultTable.setRows(Collections.emptyList());
    final SearchTask task = new SearchTask(this, repositoryDir, scope, pattern);
    synchronized (stateLock) {
      currentTask = task;
    }
    synchronized (resultLock) {
      pendingResults = null;
      statusMessage = null;
      errorMessage = null;
    }
    taskRunner.submit(task);
  }

  /**
   * This setter and the two below drop updates from tasks that are no longer current. They store
   * the value under resultLock and let statusUpdater apply it on its throttled run, rather than
   * touching widgets from the background thread.
   */
  void setStatusMessage(String status, @NotNull BackgroundTask task) {
    if (!isCurrentTask(task)) {
      return;
    }

    synchronized (resultLock) {
      statusMessage = status;
    }
    statusUpdater.schedule();
  }

  final void setErrorMessage(String error, @NotNull BackgroundTask task) {
    if (!isCurrentTask(task)) {
      return;
    }

    synchronized (resultLock) {
      errorMessage = error;
    }
    statusUpdater.schedule();
  }

  void setPendingResults(@NotNull Set newRows, @NotNull BackgroundTask task) {
    if (!isCurrentTask(task)) {
      return;
    }

    synchronized (resultLock) {
      pendingResults = newRows;
    }
    statusUpdater.schedule();
  }

  /**
   * Compares by identity under stateLock; a task superseded by a newer startSearch compares
   * unequal.
   */
  boolean isCurrentTask(BackgroundTask task) {
    boolean r;
    synchronized (stateLock) {
      r = task == this.currentTask;
    }
    return r;
  }

}
