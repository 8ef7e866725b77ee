/*
 * Shows the files changed in the selected commit as a tab with a sortable two-column table, and
 * pushes the user's row choice back into the shared blame model. createControl must run before
 * updateFromModel. updateFromModel skips the refresh when position, selection, settings and file
 * list all match the last values it saw; otherwise it refills the table and retitles the tab.
 * Selection events from the table call back into the model through openSelectedFile, except while
 * the view itself is refilling rows.
 */
package bravarix;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.miratra.dock.gui.Disposable;
import com.miratra.dock.gui.WidgetFactory;
import com.miratra.dock.gui.LayoutUtil;
import com.miratra.dock.gui.StateStore;
import com.miratra.dock.gui.ChangeNotifier;
import com.miratra.dock.gui.UiThread;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

public class CommitFilesView implements Disposable {
    private static final Logger LOG = LoggerFactory.getLogger("bravarix.commitfile");

    public CommitFilesView(BlameModel blameModel, StateStore diffSettings, SettingsStore settings, ChangeNotifier uiEvents) {
        if (blameModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (diffSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else if (uiEvents == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        } else {
            this.model = blameModel;
            this.diffSettings = diffSettings;
            this.settings = settings;
            this.uiEvents = uiEvents;
        }
    }

    public boolean isDisposed() {
        // False before createControl has built the table, so a view that was never shown does not
        // count as disposed.
        return this.fileView != null && this.fileView.isDisposed();
    }

    public Control createControl(Composite parent) {
        TabFolder tabs = WidgetFactory.createTabFolder(parent);
        InfoMessage tabItem = WidgetFactory.createTabItem(tabs, "Files");
        this.tab = (TabItem)tabItem.second();
        // The help panel wraps the table: its composite becomes the parent of the table and the
        // target of the grid layout below.
        this.commitFilesPanel = InlineHelp.create((Composite)tabItem.first(), "commitFilesView", descriptionText(), this.settings, this.uiEvents);
        this.fileView = new ResultTable(true, this.commitFilesPanel.getComposite());
        this.fileView.setMultiSelect(false);
        // Path column at width 600 and change-count column at 150; buildColumns must follow the
        // addColumn calls.
        this.fileView.addColumn(new FileRenderer(), true, 600);
        this.fileView.addColumn(new ModificationsRenderer(new DiffColors()), true, 150);
        this.fileView.buildColumns();
        this.fileView.setMinimumSize(new Point(200, 100));
        this.fileView.setSortKeys(new SortKey[]{new SortKey("File", false)});
        // Column widths and sort state persist under the commitFiles node of the diff settings.
        this.fileView.setStateNode(this.diffSettings.getNode("commitFiles"));
        this.fileView.setSelectionListener(() -> {
            // selection changes caused by our own list updates are ignored
            if (this.updating <= 0) {
                this.openSelectedFile();
            }
        });
        GridLayoutBuilder comp = GridLayoutBuilder.create(this.commitFilesPanel.getComposite());
        comp.removeMargins();
        comp.removeSpacing();
        comp.place(this.fileView.getControl(), 0, 0);
        LayoutUtil.setMinimumSize(this.commitFilesPanel.getControl(), new Point(200, 100));
        return tabs;
    }

    public void updateFromModel(BlameModel newModel) {
        UiThread.checkAccess();
        if (!this.fileView.isDisposed()) {
            BlamePosition position = newModel.getPosition();
            OriginKey commitFileSelection = newModel.getCommitFileSelection();
            BlameSettings newState = newModel.createState();
            // Rows are only refreshed when the model's position, taken as a file revision, equals
            // the commit file selection. Otherwise the rows stay as they were and the tab title
            // reports the commit as in progress.
            boolean isCommit = Objects.equals(position.toFileRevision(), commitFileSelection);
            // Compares with the snapshot taken on the previous refresh. Repeated model
            // notifications with no visible change then cost nothing and do not reset the user's
            // selection.
            boolean noChange = isCommit == this.lastIsCommit && Objects.equals(commitFileSelection, this.lastSelection) && Objects.equals(newState, this.lastState)
                    && Objects.equals(newModel.getCommitFiles(), this.lastFiles);
            if (!noChange) {
                LOG.debug("Updating commit view from model");
                this.lastSelection = commitFileSelection;
                this.lastIsCommit = isCommit;
                this.lastState = newState;
                this.lastFiles = newModel.getCommitFiles();
                // Raised around the row update so the selection listener ignores events fired by
                // setRows and setSelection. The finally block lowers it again even if the update
                // throws.
                ++this.updating;

                try {
                    if (isCommit) {
                        this.updateFiles(newModel);
                    }
                } finally {
                    --this.updating;
                }

                // Runs after the counter is back down, and also when isCommit is false, so the
                // title tracks the latest snapshot.
                this.updateTitle();
            }
        }
    }

    private void updateFiles(BlameModel newModel) {
        List<ChangeSet> files = newModel.getCommitFiles();
        if (files == null) {
            // A null file list clears the table rather than keeping rows from an earlier commit.
            this.fileView.setRows(Collections.emptyList());
        } else {
            ChangeSet file = newModel.getCommitFile();
            this.fileView.setRows(files);
            if (file != null) {
                // Reselects the model's current commit file so a refresh keeps the highlighted
                // row; this programmatic selection is why the guard counter is needed.
                this.fileView.setSelection(Collections.singleton(file));
            }
        }

    }

    private void openSelectedFile() {
        // Multi-select is off, so the selection is cast to a single ChangeSet and handed to the
        // model, which later feeds back through updateFromModel.
        this.model.setCommitFile((ChangeSet)this.fileView.getSelection());
    }

    private void updateTitle() {
        if (!this.lastIsCommit) {
            this.tab.setText("Files (in progress)");
        } else {
            // Reads the revision from the model held since construction; a null revision falls
            // back to the plain title.
            FileRevision commit = this.model.getCommitFileSelection().getRevision();
            if (commit != null) {
                this.tab.setText("Files changed in commit " + PersonText.format(commit.getCommit()));
            } else {
                this.tab.setText("Files");
            }
        }
    }

    @NotNull
    private static String descriptionText() {
        String text = "This view displays all changes for the selected commit from the *Navigation* view. The selected file will be compared in the below view.";
        if (text == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return text;
        }
    }

    private final BlameModel model;
    private final StateStore diffSettings;
    private final SettingsStore settings;
    private final ChangeNotifier uiEvents;
    private ResultTable fileView;
    /**
     * Nesting count of refreshes in progress; the selection listener acts only while it is zero or
     * below.
     */
    private int updating;
    /**
     * lastSelection through lastFiles hold the snapshot that updateFromModel compares against to
     * skip redundant refreshes.
     */
    private OriginKey lastSelection;
    private boolean lastIsCommit;
    private BlameSettings lastState;
    private List lastFiles;
    private InlineHelp commitFilesPanel;
    private TabItem tab;
}
