/*
 * Shows the origin candidates of the blame line selected in a BlameModel, as a tree in one tab. A
 * second, optional tab lists the files changed by the matched commit. updateFrom copies model
 * state into both widgets but skips work when nothing relevant changed. updateDepth stops
 * selection events caused by that copying from flowing back. User selections in either table go
 * into the model through navigateToSelection. Tab titles come from the model's match data or its
 * origin progress. createControl must run before updateFrom, setFilesTabVisible, hasFocus or
 * updateTabTexts, because those use the widgets it creates.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.miratra.dock.gui.StateStore;
import com.miratra.dock.gui.Disposable;
import com.miratra.dock.gui.LayoutUtil;
import com.miratra.dock.gui.UiThread;
import com.miratra.dock.gui.ChangeNotifier;
import com.miratra.dock.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

public class OriginCandidatesView
  implements Disposable
{
  private static final Logger LOG = LoggerFactory.getLogger("bravarix.commitfile");
  /**
   * Package-visible so TabSelectionListener can report tab changes to the same model.
   */
  final BlameModel model;
  private final StateStore stateStore;
  private final SettingsStore settings;
  private final ChangeNotifier themeNotifier;
  private TreeExpansionController candidatesTable;
  /**
   * Above zero while updateFrom is filling the tables; the selection listeners ignore events
   * during that time.
   */
  private int updateDepth;
  /**
   * These four fields hold the model state last shown, so updateFrom can return early when a call
   * changes none of them.
   */
  private BlamePosition lastLine;
  private FileRevision lastCommit;
  private boolean sameLine;
  private BlameSettings lastOptions;
  private InlineHelp candidatesView;
  private TabItem candidatesTab;
  private TabItem filesTab;
  /**
   * Package-visible so TabSelectionListener can read the selected tab index.
   */
  TabFolder tabFolder;
  private Composite filesComposite;
  private InlineHelp filesView;
  private ResultTable filesTable;

  public OriginCandidatesView(@NotNull BlameModel model, @NotNull StateStore stateStore, @NotNull SettingsStore settings, @NotNull ChangeNotifier themeNotifier)
  {
    this.model = model;
    this.stateStore = stateStore;
    this.settings = settings;
    this.themeNotifier = themeNotifier;
  }

  @Override
  public boolean isDisposed()
  {
    // Returns false until createControl has built the candidates tree.
    return (candidatesTable != null) && (candidatesTable.isDisposed());
  }

  public Control createControl(Composite parent)
  {
    tabFolder = WidgetFactory.createTabFolder(parent);
    tabFolder.addSelectionListener(new TabSelectionListener(this));

    // The returned pair holds the tab's content composite first and the TabItem second.
    InfoMessage candidatesTabParts = WidgetFactory.createTabItem(tabFolder, "Origin Candidates");
    candidatesTab = ((TabItem)candidatesTabParts.getSecond());
    candidatesView = InlineHelp.create((Composite)candidatesTabParts.getFirst(), "originCandidatesView", getCandidatesHelp(), settings, themeNotifier);

    candidatesTable = TreeExpansionController.create(candidatesView.getComposite(), true, new Point(200, 100), new OriginDetailRenderer());
    candidatesTable.addSelectionListener((SelectionListener)() -> {
      // selection changes made while updating from the model are not passed back to it
      if (updateDepth > 0) {
        return;
      }
      navigateToSelection();
    });
    GridLayoutBuilder candidatesLayout = GridLayoutBuilder.create(candidatesView.getComposite());
    candidatesLayout.removeMargins();
    candidatesLayout.removeSpacing();
    candidatesLayout.add(candidatesTable.getTree(), 0, 0);
    LayoutUtil.setMinimumSize(candidatesView.getControl(), new Point(200, 100));

    // The files composite is built without a tab item; setFilesTabVisible attaches it to a tab on
    // demand.
    filesComposite = WidgetFactory.createTabComposite(tabFolder);
    filesView = InlineHelp.create(filesComposite, "originFilesView", getFilesHelp(), settings, themeNotifier);
    filesTable = new ResultTable(true, filesView.getComposite());
    filesTable.setMultiSelect(false);
    filesTable.addColumn(new FileRenderer(), true, 600);
    filesTable.addColumn(new ModificationsRenderer(new DiffColors()), true, 150);
    filesTable.buildColumns();
    filesTable.setMinimumSize(new Point(200, 100));
    filesTable.setSortKeys(new SortKey[] { new SortKey("File", false) });
    filesTable.setStateNode(stateStore.getChild("originFiles"));
    // Uses the same guard as the candidates tree, so filling rows during an update does not reset
    // the model's selection.
    filesTable.setSelectionListener((SelectionListener)() -> {
      if (updateDepth > 0) {
        return;
      }
      navigateToSelection();
    });
    GridLayoutBuilder filesLayout = GridLayoutBuilder.create(filesView.getComposite());
    filesLayout.removeMargins();
    filesLayout.removeSpacing();
    filesLayout.add(filesTable.getControl(), 0, 0);
    LayoutUtil.setMinimumSize(filesView.getControl(), new Point(200, 100));

    return tabFolder;
  }

  public void setFilesTabVisible(boolean visible)
  {
    // Creating or disposing the tab only when its state actually changes keeps repeated calls
    // harmless.
    if ((visible) && (filesTab == null)) {
      TabItem item = new TabItem(tabFolder, SWT.NONE);
      item.setControl(filesComposite);
      filesTab = item;
    }
    else if ((!visible) && (filesTab != null)) {
      filesTab.dispose();
      filesTab = null;
    }

    updateTabTexts();
  }

  public void updateFrom(BlameModel source)
  {
    // Must be called on the UI thread because it touches SWT widgets directly.
    UiThread.assertCurrent();
    if (candidatesTable.isDisposed()) {
      return;
    }
    BlamePosition position = source.getPosition();
    BlamePosition matchPosition = source.getMatchPosition();
    FileRevision matchCommit = source.getMatchCommit();
    BlameSettings blameState = source.getBlameState();
    // The candidates belong to the line at the cursor only when the model's match position equals
    // its current position.
    boolean isSameLine = Objects.equals(position, matchPosition);

    // Nothing shown depends on other model state, so an unchanged combination of these four values
    // needs no repaint.
    if ((isSameLine == sameLine) && (Objects.equals(matchPosition, lastLine)) && (Objects.equals(matchCommit, lastCommit)) && (Objects.equals(blameState, lastOptions))) {
      return;
    }

    LOG.debug("Updating origin candidates view from model");

    lastLine = matchPosition;
    lastCommit = matchCommit;
    sameLine = isSameLine;
    lastOptions = blameState;

    // The counter is restored in finally, so an exception while populating cannot leave the
    // listeners muted for good.
    updateDepth += 1;
    try {
      // While the match is for another line, the tables keep their old contents; only the tab
      // titles change to show progress.
      if (isSameLine) {
        populateCandidates(source);
        populateFiles(source);
      }
    } finally {
      updateDepth -= 1;
    }

    updateTabTexts();
  }

  public boolean hasFocus()
  {
    return (candidatesTable.getTree().isFocusControl()) || (filesTable.getTable().isFocusControl());
  }

  public void updateTabTexts()
  {
    // Tabs may already be disposed during shutdown, so a late call must not set text on them.
    if ((candidatesTab.isDisposed()) || ((filesTab != null) && (filesTab.isDisposed()))) {
      return;
    }
    int progress = model.getOriginProgress();

    if ((sameLine) && (progress <= 0))
    {
      BlamePosition position = model.getMatchPosition();
      FileRevision lineCommit = position.getRevision();
      FileRevision matchCommit = model.getMatchCommit();
      Integer line = position.getLine();
      if ((lineCommit != null) && (matchCommit != null)) {
        candidatesTab.setText("Origin Candidates for line " + (line != null ? line.intValue() + 1 + " " : "") + "of commit " + PersonText.format(matchCommit.getId()));
      }
      else {
        candidatesTab.setText("Origin Candidates");
      }

      if (filesTab == null) {
        return;
      }
      matchCommit = model.getMatchCommit();
      if (matchCommit != null) {
        filesTab.setText("Files changed in commit " + PersonText.format(matchCommit.getId()));
      }
      else {
        filesTab.setText("Files");
      }
    }
    else
    {
      String suffix;
      // For example, a progress of 12 gives the suffix " (12 hunks processed)"; a progress of zero
      // or less gives " (in progress)".
      if (progress > 0) {
        suffix = " (" + Texts.format(progress + " hunks processed") + ")";
      } else {
        suffix = " (in progress)";
      }
      candidatesTab.setText("Origin Candidates" + suffix);
      if (filesTab == null) {
        return;
      }
      filesTab.setText("Files (in progress)");
    }
  }

  private void populateCandidates(BlameModel source)
  {
    FileRevision commit = source.getMatchCommit();
    List<ChangeLink> candidates = source.getOriginCandidates();
    // A root built for a null commit empties the tree when there is no match or no candidate list
    // yet.
    if ((commit == null) || (candidates == null)) {
      candidatesTable.setRoot(Selection.ofCommit((CommitId)null));
      return;
    }

    ChangeLink origin = source.getOrigin();
    ChangeLink inPlaceLink = null;
    ChangeLink creationLink = null;
    List<ChangeLink> similarLinks = new ArrayList<>();
    Set<MatchIssue> issues = new HashSet<>();

    // Candidates with a conflict are gathered into a set, so equal issues appear once. The rest
    // are sorted by mapping kind, and a later in-place or creation candidate replaces an earlier
    // one.
    for (ChangeLink candidate : candidates)
    {
      Mapping mapping = candidate.getMapping();
      MatchIssue issue = candidate.getConflict();
      if (issue != null) {
        issues.add(issue);
      }
      else
      {
        MappingKind kind = mapping.getKind();
        if (kind == MappingKind.IN_PLACE) {
          inPlaceLink = candidate;
        } else if (kind == MappingKind.CREATION) {
          creationLink = candidate;
        } else {
          Assertions.assertTrue(kind == MappingKind.SIMILARITY);
          similarLinks.add(candidate);
        }
      }

    }

    // highest similarity first
    Collections.sort(similarLinks, (first, second) -> -ByteArrays.compare(first.getMapping().getSimilarity(), second.getMapping().getSimilarity()));

    // The similar links were sorted by negating the comparison, so the highest similarity comes
    // first.
    CommitId commitId = commit.getId();
    Selection root = Selection.ofCommit(commitId);
    Selection selected = null;
    Selection similarityNode = Selection.ofCommitKind(commitId, PatchKind.SIMILARITY);
    Selection inPlaceNode = Selection.ofCommitKind(commitId, PatchKind.IN_PLACE);
    Selection creationNode = Selection.ofCommitKind(commitId, PatchKind.CREATION);

    // The "moved" group is built whenever there are similar links or issues. Links come first,
    // followed by issues ordered by file name.
    if ((similarLinks.size() > 0) || (issues.size() > 0)) {
      for (ChangeLink link : similarLinks) {
        Selection node = Selection.ofCommitLink(commitId, link);
        similarityNode.addChild(node);
        if (origin == link) {
          selected = node;
        }
      }
      for (MatchIssue issue : ListUtils.sortedCopy(issues, (Comparator<MatchIssue>)(first, second) -> ByteArrays.compare(first.getFile().getName(), second.getFile().getName()))) {
        similarityNode.addChild(Selection.ofCommitProblem(commitId, issue));
      }
      root.addChild(similarityNode);
    }
    if (inPlaceLink != null) {
      Selection node = Selection.ofCommitLink(commitId, inPlaceLink);
      inPlaceNode.addChild(node);
      root.addChild(inPlaceNode);
      // An in-place link takes the selection when no similar link matched the model's origin or
      // when it is the origin itself. So with origin set to none of the candidates, the in-place
      // row is selected by default.
      if ((selected == null) || (origin == inPlaceLink)) {
        selected = node;
      }
    }
    if (creationLink != null) {
      Selection node = Selection.ofCommitLink(commitId, creationLink);
      creationNode.addChild(node);
      root.addChild(creationNode);
      // The creation row is selected only when it is the model's current origin.
      if (origin == creationLink) {
        selected = node;
      }
    }

    MatchCalculator matcher = source.getOriginSettings();
    // Any matcher other than RegionMatcher adds a plain text row warning that results were
    // computed per line.
    if ((matcher != null) && (!(matcher instanceof RegionMatcher))) {
      root.addChild(Selection.ofPath("Similarity detection was only performed for single lines, some results may be omitted (View|Extend Lines to Blocks)"));
    }

    // Only the root and its direct groups are expanded, which shows every candidate, since
    // candidate rows sit one level below the groups.
    candidatesTable.setRoot(root);
    candidatesTable.setExpanded(root, true);
    for (TreeNode child : root.getChildren()) {
      candidatesTable.setExpanded(child, true);
    }
    if (selected != null) {
      candidatesTable.setSelectedNode(selected);
    }
  }

  private void populateFiles(BlameModel source)
  {
    List files = source.getOriginCandidateFiles();
    // A null file list clears the table instead of keeping the rows of an earlier commit.
    if (files == null) {
      filesTable.setRows(Collections.emptyList());
      return;
    }
    ChangeSet selectedFile = source.getOriginCandidateFile();
    filesTable.setRows(files);
    if (selectedFile != null)
      filesTable.setSelection(Collections.singleton(selectedFile));
  }

  private void navigateToSelection()
  {
    // Both selections are written back together, whichever table raised the event.
    model.setOrigin(getSelectedCandidate());
    model.setOriginCandidateFile((ChangeSet)filesTable.getSelection());
  }

  private ChangeLink getSelectedCandidate() {
    // Yields null when the tree has no single selected node.
    Selection selection = (Selection)candidatesTable.getSingleSelection();
    return selection != null ? selection.getLink() : null;
  }

  @NotNull
  private static String getCandidatesHelp()
  {
    return "This view displays all /origin candidates/ for the selected line from the *Blame* view: If the selected line has not been modified\\/added in the *Blame* view commit itself, the *Appeared here* origin takes you to this commit. Otherwise, the *Changed in-place* entry shows the actual change. *Moved* entries denote possible moves. The selected origin candidate will be highlighted in the *Blame* view as well as the *Origin* view. To inspect changes of the origin candidate in greater detail, switch to the *Origins* perspective.";
  }

  @NotNull
  private static String getFilesHelp()
  {
    return "This view displays all files which have changed as part of the selected *Blame* line's commit. The selected file will be compared in the below view.";
  }
}
