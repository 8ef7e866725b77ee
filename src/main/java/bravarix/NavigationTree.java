/*
 * Keeps an SWT tree of revision nodes in step with the blame model. Under an invisible root sits
 * one holder per file on the chain from the outermost ancestor to the blamed file. Under each
 * holder are commit nodes built from that file's cached blame graph: every revision, or only
 * revisions marked as visited plus those reachable from them through next links. Model events
 * rebuild or extend the tree and select the current commit, and selecting a node moves the model.
 * A shared updating counter keeps these two directions from triggering each other.
 */
package bravarix;

import com.miratra.dock.gui.ChangeNotifier;
import com.miratra.dock.gui.ChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class NavigationTree
{
	private final BlameModel model;
	private TreeExpansionController treeViewer;
	private BlameNode rootNode;
	private final BravaRixOptions settings;
	private final ViewPreferences preferences;
	/**
	 * Per file, commit id to its commit node at any depth below the file's holder; rebuilt after
	 * each branch update and read by selectCommit.
	 */
	private final Map childrenByNode = new HashMap<>();
	/**
	 * Revisions marked as visited; shared with the renderer, and when the log is hidden it decides
	 * which revisions get nodes.
	 */
	private final Set changedRevisions = new HashSet<>();
	/**
	 * Reentrancy counter: while above zero, the selection listener and the model listeners return
	 * at once, so a selection set by code does not move the model and a model change caused by a
	 * selection does not reselect.
	 */
	private int updating;
	private final BlameCache cache;
	private final ChangeNotifier eventBus;
	/**
	 * Blame generation the tree was last built for; a different generation discards the tree.
	 */
	private int lastPosition = 0;
	/**
	 * True while the tree selection still has to be matched to the model's blame location; the
	 * next refinement retries it.
	 */
	private boolean needsRefresh;
	private boolean showLog;

	public NavigationTree(BlameModel model, BlamePanel panel, BravaRixOptions settings, ChangeNotifier notifier, ViewPreferences preferences) {
		this.model = model;
		this.settings = settings;
		this.cache = model.getCache();
		this.preferences = preferences;
		this.eventBus = panel.getEvents();

		this.rootNode = new DefaultPanel();

		// The listeners dereference treeViewer, so createControl has to run before either event
		// fires.
		notifier.addListener(new ChangeListener() {
			public void event(Set events) {
				// The reset runs first so that the selection is attempted in the new tree, not the
				// discarded one.
				NavigationTree.this.onPositionChanged(model);
				NavigationTree.this.onBlameChanged(model);
			}
		}, new String[] {
		    "blame-position-changed"
		});

		notifier.addListener(new ChangeListener() {
			public void event(Set events) {
				NavigationTree.this.onStructureRefined(model);
			}
		}, new String[] {
		    "blame-structure-refined"
		});

		this.showLog = settings.isShowLog();
	}

	public ChangeNotifier getEventBus() {
		return eventBus;
	}


	public Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		BlameNodeRenderer renderer = new BlameNodeRenderer(preferences, changedRevisions);
		treeViewer = TreeExpansionController.create(parent, true, new Point(400, 100), renderer);
		treeViewer.setRootVisible(false);
		TreeSearch.install(treeViewer, new BlameLabelProvider(this, renderer));
		treeViewer.addSelectionListener(new SelectionListener() {
			public void selectionChanged() {
				if (updating > 0) return;
				updating++;
				try {
					final BlameNode selected = (BlameNode) treeViewer.getSingleSelection();
					if (selected instanceof CommitNode) {
						final CommitNode commitNode = (CommitNode) selected;
						final BlameId projectFile = commitNode.getFile();
						final FileRevision commitId = commitNode.getCommitId();
						// Marking before the model moves makes the renderer show the commit as
						// visited and, with the log hidden, keeps a node for it on later
						// refreshes.
						markChanged(commitNode.getCommitId());
						model.setBlamePosition(new Anchor(projectFile, commitId), null, true, false);
					}
					else if (selected instanceof ProjectHolder) {
						final BlameId projectFile = ((ProjectHolder) selected).getProject();
						// A holder selects the graph node for its own commit id; nothing happens
						// while the graph is not cached or lacks that node.
						final BlameGraph blameResult = cache.find(projectFile);
						if (blameResult != null) {
							final Revision revisionInfo = blameResult.findNode(projectFile.getCommitId());
							final CommitSource startRevision = (revisionInfo != null) ? revisionInfo.getNode() : null;
							if (startRevision != null) {
								model.setBlamePosition(new Anchor(projectFile, startRevision.getId()), null, true, false);
							}
						}
					}
					// A selection made by the user counts as synced, so no later refinement
					// overrides it.
					needsRefresh = false;
				} finally {
					updating--;
				}
			}
		});
		treeViewer.setRoot(rootNode);
		return treeViewer.getTree();
	}

	public boolean isShowLog() {
		return showLog;
	}

	public void setShowLog(final boolean showLog) {
		// No-op when unchanged, so no event fires.
		if (this.showLog == showLog) return;
		this.showLog = showLog;
		settings.setShowLog(showLog);

		// Only when some branch changed: the selected holder is expanded so new children show, and
		// the selection is scrolled into view.
		if (refreshNodes()) {
			final BlameNode selectedNode = (BlameNode) treeViewer.getSingleSelection();
			if (selectedNode instanceof ProjectHolder) {
				treeViewer.setExpanded(selectedNode, true);
			}
			refreshView();
		}

		// Fired even when no node changed, since the flag itself flipped.
		eventBus.fire("frame-show-log-changed");
	}

	public boolean hasFocus() {
		return treeViewer.getTree().isFocusControl();
	}

	private void onPositionChanged(BlameModel model) {
		final int newPosition = model.getBlameGeneration();
		// The same generation keeps the existing tree.
		if (newPosition == lastPosition) return;

		// A new generation drops all nodes, lookup maps and visited marks; needsRefresh makes a
		// later refinement select the model's commit once nodes exist.
		rootNode = new DefaultPanel();
		treeViewer.setRoot(rootNode);
		childrenByNode.clear();
		changedRevisions.clear();

		lastPosition = newPosition;
		needsRefresh = true;
	}

	private void onStructureRefined(final BlameModel model) {
		if (updating > 0) return;
		updating++;
		try {
			Anchor location = model.getBlameLocation();
			if (location == null) return;

			final java.util.List projectFiles = ancestorPath(location.getNode());
			// The root's children become exactly one holder per path entry, in path order.
			boolean changed = syncChildren(rootNode, projectFiles);

			for (int i = 0; i < projectFiles.size(); i++) {
				final BlameId projectFile = (BlameId) projectFiles.get(i);
				final BlameGraph branchGraph = cache.find(projectFile);
				// A file whose graph is not cached keeps an empty holder until a later refinement
				// finds the graph.
				if (branchGraph == null) continue;

				// Cannot be null: syncChildren has just put a holder for each path entry directly
				// under the root.
				final ProjectHolder holderNode = Assertions.assertNotNull(findBlameNode(projectFile));
				final Anchor selectedBlameLocation = model.getBlameLocation();
				// Only a sealed graph lets updateBranch remove commit nodes it did not reach;
				// while the graph is open, existing nodes are kept.
				final boolean sealedAlready = branchGraph.isSealed();
				boolean expandNode = false;
				treeViewer.beginUpdate();
				try {
					// Read before the update so a holder is expanded once, when it gains its first
					// children, not on every refinement.
					final boolean noChildren = holderNode.getChildCount() == 0;
					changed |= updateBranch(holderNode, projectFile.getCommitId(), branchGraph, changedRevisions, showLog, sealedAlready);
					if (noChildren && holderNode.getChildCount() > 0) {
						expandNode = true;
					}

					final Map childMap = new HashMap();
					childrenByNode.put(projectFile, childMap);
					collectChildren(holderNode, childMap);
				} finally {
					treeViewer.endUpdate();
				}

				// A successful selection cancels the expansion, since selectCommit has already set
				// which holders are open.
				if (needsRefresh && selectedBlameLocation != null) {
					final boolean commitSelected = selectCommit(selectedBlameLocation);
					needsRefresh = !commitSelected;
					if (commitSelected) {
						expandNode = false;
					}
				}

				if (expandNode) {
					treeViewer.setExpanded(holderNode, true);
				}
			}
			if (changed) {
				this.refreshView();
			}
		} finally {
			updating--;
		}
	}

	private void onBlameChanged(BlameModel model) {
		if (updating > 0) return;
		updating++;
		try {
			final Anchor blameLocation = model.getBlameLocation();
			// No location yet: the selection is attempted once one exists.
			if (blameLocation == null) {
				needsRefresh = true;
				return;
			}
			// Marking first means that, with the log hidden, refreshNodes gives the revision a
			// node and selectCommit can find it.
			markChanged(blameLocation.getPath());
			if (!showLog) {
				// With the log shown every revision already has a node, so only the hidden-log
				// view needs rebuilding.
				refreshNodes();
			}
			final boolean commitSelected = selectCommit(blameLocation);
			needsRefresh = !commitSelected;
		} finally {
			updating--;
		}
	}

	private void markChanged(FileRevision commitId) {
		// Set.add returns false for a revision already marked, so the tree is redrawn only when
		// the mark set grows.
		if (changedRevisions.add(commitId)) {
			treeViewer.getTree().redraw();
		}
	}

	private boolean selectCommit(Anchor position) {
		if (position == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// A null map means that file's nodes were never built, so the selection stays pending.
		final Map childMap = (Map) childrenByNode.get(position.getNode());
		BlameNode currentSelection = (BlameNode) treeViewer.getSingleSelection();
		if (childMap == null) return false;
		FileRevision commitId = position.getPath();
		// Already selected: returns true without collapsing anything, keeping the user's layout.
		if (currentSelection instanceof CommitNode) {
			if (commitId.equals(((CommitNode) currentSelection).getCommitId())) {
				return true;
			}
		}
		final BlameNode taskNode = (BlameNode) childMap.get(commitId);
		if (taskNode != null) {
			treeViewer.setSelectedNode(taskNode);
		}

		// Holders of every other file are collapsed whether or not the node was found.
		final java.util.List blameHolders = getBlameNodes();
		for (int i = 0; i < blameHolders.size(); i++) {
			final ProjectHolder holder = (ProjectHolder) blameHolders.get(i);
			if (!Objects.equals(holder.getProject(), position.getNode())) {
				treeViewer.setExpanded(holder, false);
			}
		}
		// False while the revision has no node, which leaves needsRefresh set in both callers.
		return (taskNode != null);
	}

	private void refreshView() {
		final BlameNode currentSelection = (BlameNode) treeViewer.getSingleSelection();
		if (currentSelection != null) {
			treeViewer.revealNode(currentSelection);
		}
	}

	private ProjectHolder findBlameNode(BlameId projectFile) {
		if (projectFile == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Searches only the root's direct children, where syncChildren puts the holders; returns
		// null when the file has none.
		final Iterator iter = rootNode.getChildren().iterator();
		while (iter.hasNext()) {
			final BlameNode node = (BlameNode) iter.next();
			if (node instanceof ProjectHolder) {
				final ProjectHolder holder = (ProjectHolder) node;
				if (holder.getProject().equals(projectFile)) {
					return (ProjectHolder) node;
				}
			}
		}
		return null;
	}

	/**
	 * Reapplies updateBranch to every holder anywhere in the tree within one beginUpdate/endUpdate
	 * pair and returns whether any branch gained or lost nodes.
	 */
	private boolean refreshNodes() {
		boolean refreshed = true;
		treeViewer.beginUpdate();
		try {
			refreshed = false;

			final java.util.List blameHolders = getBlameNodes();
			for (int i = 0; i < blameHolders.size(); i++) {
				final ProjectHolder holder = (ProjectHolder) blameHolders.get(i);
				final BlameId projectFile = holder.getProject();
				final BlameGraph result = cache.find(projectFile);
				if (result == null) continue;


				// Untouched nodes are removed only for sealed graphs, as in onStructureRefined.
				refreshed |= updateBranch(holder, projectFile.getCommitId(), result, changedRevisions, showLog, result.isSealed());

				// The existing map object is cleared and refilled rather than replaced.
				Map childMap = (Map) childrenByNode.computeIfAbsent(projectFile, key -> new HashMap());
				childMap.clear();

				collectChildren(holder, childMap);
			}
		} finally {
			treeViewer.endUpdate();
		}
		return refreshed;
	}

	private java.util.List getBlameNodes() {
		final ArrayList holders = new ArrayList();
		// Walks the whole tree, not just the root's children.
		Iterator enumeration = new TreeNodeIterator(rootNode);
		while (enumeration.hasNext()) {
			final BlameNode curNode = (BlameNode) enumeration.next();
			if (curNode instanceof ProjectHolder) {
				holders.add(curNode);
			}
		}
		if (holders == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return holders;
	}

	/**
	 * Descends only through commit nodes; a later node with the same commit id overwrites an
	 * earlier one.
	 */
	private static void collectChildren(final BlameNode parentNode, final Map result) {
		java.util.List children = parentNode.getChildren();
		for (int childIndex = 0; childIndex < children.size(); childIndex++) {
			final BlameNode child = (BlameNode) children.get(childIndex);
			if (child instanceof CommitNode) {
				final CommitNode commitChild = (CommitNode) child;
				result.put(commitChild.getCommitId(), child);
				collectChildren(child, result);
			}
		}
	}

	/**
	 * Follows getParent up to null and reverses, so the outermost ancestor comes first: C with
	 * parent B whose parent is A gives [A, B, C].
	 */
	private static java.util.List ancestorPath(BlameId affectedFile) {
		if (affectedFile == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final java.util.List path = new ArrayList();
		BlameId current = affectedFile;
		while (current != null) {
			path.add(current);
			current = current.getParent();
		}
		Collections.reverse(path);
		return path;
	}

	/**
	 * Inserts a new holder at each position whose child is missing, not a holder, or for another
	 * file, then trims everything past the list's length. Example: children [B] with files [A, B]
	 * gives [A, B], reusing B; children [A, X] with files [A, B] becomes [A, B, X], then [A, B].
	 */
	private static boolean syncChildren(BlameNode root, java.util.List projectFiles) {
		if (root == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (projectFiles == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		boolean changed = false;
		for (int i = 0; i < projectFiles.size(); i++) {
			final BlameId file = (BlameId) projectFiles.get(i);
			if (i >= root.getChildCount()) {
				root.insertChild(i, new ProjectHolder(file));
				changed = true;
			}
			else if (!(root.getChild(i) instanceof ProjectHolder)) {
				root.insertChild(i, new ProjectHolder(file));
				changed = true;
			}
			else if (!((ProjectHolder) root.getChild(i)).getProject().equals(file)) {
				root.insertChild(i, new ProjectHolder(file));
				changed = true;
			}
		}
		while (root.getChildCount() > projectFiles.size()) {
			root.removeChildAt(projectFiles.size());
			changed = true;
		}
		return changed;
	}

	private static boolean updateBranch(final BlameNode topNode, final FileRevision topCommitId, final BlameGraph blameResult, final Set changedRevisions, final boolean showAll, final boolean removeUnchanged) {
		if (topNode == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (topCommitId == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (blameResult == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (changedRevisions == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		// Runs under the graph's own monitor, excluding any other code that synchronizes on the
		// same graph; the fresh scanned set lets each revision be placed at most once per call.
		synchronized (blameResult) {
			final Set refreshedNodes = new HashSet();
			boolean changed = updateBranch(topNode, null, topCommitId, blameResult, new HashSet(), refreshedNodes, changedRevisions, showAll);
			// Pruning keeps only the commit nodes the walk reused or created; every other commit
			// node below the top node is removed.
			if (removeUnchanged) {
				changed |= removeUnchanged(topNode, refreshedNodes);
			}
			return changed;
		}
	}

	private static boolean updateBranch(final BlameNode parentNode, final Revision parentRevision, final FileRevision currentId, final BlameGraph result, final Set alreadyScanned, final Set refreshedNodes, final Set changedRevisions, boolean showAll) {
		if (parentNode == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (currentId == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (result == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (alreadyScanned == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		if (refreshedNodes == null) {
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
		if (changedRevisions == null) {
			throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
		}
		boolean changed = false;

		/* Collect the changed revisions together with all revisions reachable through their next links */
		final java.util.List bfsQueue = new ArrayList(changedRevisions);
		// Expands the marks along next links; the copy doubles as the visited set, so a cycle
		// ends. Example: marks {r3}, where r3's next is r4 and r4 has none, give {r3, r4}.
		final Set changedRevisionsCopy = new HashSet();
		for (; bfsQueue.size() > 0; ) {
			final FileRevision commitId = (FileRevision) bfsQueue.remove(0);
			if (!changedRevisionsCopy.add(commitId)) continue;
			final Revision r = result.findNode(commitId);
			if (r == null) continue;
			final Revision newChild = r.getNext();
			if (newChild == null) continue;
			bfsQueue.add(newChild.getId());
		}

		Revision currentRevision = result.findNode(currentId);

		/* Add the individual blame nodes */
		Map existingNodes = indexByRevision(parentNode);
		java.util.List additionalBranches = new ArrayList();
		// Walks parent links from currentId along one line of history. It stops at a missing
		// revision, at one already placed, or, inside a side branch, at a revision whose next link
		// leads somewhere other than the branch point.
		while (currentRevision != null &&
		        (parentRevision == null || currentRevision.getNext() == null || parentRevision == currentRevision.getNext()) &&
		        alreadyScanned.add(currentRevision)) {
			final BlameNode currentNode;
			// A hidden revision gets no node, so its side branches attach directly to parentNode.
			if (!showAll && !changedRevisionsCopy.contains(currentRevision.getId())) {
				currentNode = parentNode;
			}
			else {
				final FileRevision commitId = currentRevision.getId();
				// Only parentNode's direct children are searched, so a node is reused only under
				// the same parent.
				CommitNode currentBlameNode = (CommitNode) existingNodes.get(commitId);
				if (currentBlameNode == null) {
					currentBlameNode = new CommitNode(result.getHead(), currentRevision.getNode(), currentRevision.getIndex());
					insertSorted(currentBlameNode, parentNode);
					changed = true;
				}
				refreshedNodes.add(currentBlameNode);

				currentNode = currentBlameNode;

				// Debug-only check that the reused or new node holds the graph's revision for this
				// id.
				if (ActionDebug.ENABLED) Assertions.assertTrue(result.getNode(commitId).getNode().equals(currentBlameNode.getRevision()));
			}

			final java.util.List successors = currentRevision.getSuccessors();
			for (int sIndex = 0; sIndex < successors.size(); sIndex++) {
				final Revision successor = (Revision) successors.get(sIndex);
				// Side branches wait until this line is done, each kept with the node it will hang
				// under and its branch-point revision.
				additionalBranches.add(new Triple(currentNode, currentRevision, successor));
			}
			currentRevision = currentRevision.getParent(false);
		}

		/* Update the other branches */
		for (int bIndex = 0; bIndex < additionalBranches.size(); bIndex++) {
			final Triple successorSpec = (Triple) additionalBranches.get(bIndex);
			// The already expanded mark set is passed on, so the recursive expansion yields the
			// same set.
			changed |= updateBranch((BlameNode) successorSpec.getFirst(), (Revision) successorSpec.getSecond(), ((Revision) successorSpec.getThird()).getId(), result, alreadyScanned, refreshedNodes, changedRevisionsCopy, showAll);
		}
		return changed;
	}

	private static boolean removeUnchanged(final BlameNode parentNode, final Set refreshedNodes) {
		if (parentNode == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (refreshedNodes == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		boolean changed = false;
		// Iterates a snapshot because removeChild changes the live child list.
		final java.util.List childSnapshot = new ArrayList(parentNode.getChildren());
		for (int cIndex = 0; cIndex < childSnapshot.size(); cIndex++) {
			final BlameNode child = (BlameNode) childSnapshot.get(cIndex);
			if (!refreshedNodes.contains(child)) {
				// An untouched commit node goes with its whole subtree; untouched nodes of other
				// kinds stay and are not descended into.
				if (child instanceof CommitNode) {
					changed |= parentNode.removeChild(child);
				}
			}
			else {
				changed |= removeUnchanged(child, refreshedNodes);
			}
		}
		return changed;
	}

	private static void insertSorted(CommitNode currentBlameNode, BlameNode parentNode) {
		// Children are kept in descending order of their revision index
		if (ActionDebug.ENABLED) {
			int oldRevision = Integer.MAX_VALUE;
			final java.util.List children = parentNode.getChildren();
			for (int cIndex = 0; cIndex < children.size(); cIndex++) {
				final BlameNode child = (BlameNode) children.get(cIndex);
				Assertions.assertTrue(child instanceof CommitNode);
				final int revisionIndex = getRevisionIndex((CommitNode) child);
				Assertions.assertTrue(revisionIndex <= oldRevision);
				oldRevision = revisionIndex;
			}
		}

		// The search key is the new node's revision index, compared against each child's index
		// with the comparison negated.
		int insertIndex = ListUtils.binarySearch(parentNode.getChildren(), Integer.valueOf(getRevisionIndex(currentBlameNode)), new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return -ByteArrays.compare(a, b);
			}
		}, new KeyExtractor() {
			public Object unbox(Object node) {
				return Integer.valueOf(NavigationTree.getRevisionIndex((CommitNode) node));
			}
		});
		// A negative result encodes the insertion point as -(point + 1): -3 becomes index 2.
		if (insertIndex < 0) {
			insertIndex = -(insertIndex + 1);
		}
		parentNode.insertChild(insertIndex, currentBlameNode);
	}

	private static int getRevisionIndex(CommitNode node) {
		return node.getIndex();
	}

	/**
	 * Maps commit id to node for parentNode's direct commit children only.
	 */
	private static Map indexByRevision(final BlameNode parentNode) {
		if (parentNode == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final Map result = new HashMap();
		final java.util.List children = parentNode.getChildren();
		for (int cIndex = 0; cIndex < children.size(); cIndex++) {
			final BlameNode child = (BlameNode) children.get(cIndex);
			if (child instanceof CommitNode) {
				result.put(((CommitNode) child).getCommitId(), child);
			}
		}
		return result;
	}
}
