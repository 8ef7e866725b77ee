package bravarix;

import java.io.File;
import java.util.Set;

class BlameNodeRenderer extends TreeViewBase
{
	private final ViewPreferences preferences;
	private final Set changedRevisions;

	public BlameNodeRenderer(ViewPreferences preferences, Set changedRevisions) {
		if (preferences == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (changedRevisions == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.preferences = preferences;
		this.changedRevisions = changedRevisions;
	}

	public com.miratra.dock.gui.Cell getImage(BlameNode node, ViewContext context) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (node instanceof ProjectHolder) {
			return new com.miratra.dock.gui.ImageCell(Icons.getFileImage());
		}
		return null;

	}

	public void paintCell(BlameNode node, ViewContext context, com.miratra.dock.gui.StyledTextBuilder cell) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (cell == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (node instanceof CommitNode) {
			CommitNode commitNode = (CommitNode) node;
			CommitSource revision = commitNode.getRevision();
			cell.setStyle(changedRevisions.contains(commitNode.getCommitId())
			    ? new com.miratra.dock.gui.TextStyle(com.miratra.dock.gui.StyleType.TEXT)
			    : new com.miratra.dock.gui.TextStyle(com.miratra.dock.gui.StyleType.NOTE));

			CommitInfo rev = revision.getCommitInfo();
			cell.append(preferences.getDateFormat().get().format(rev.getCommitterDate()));
			cell.append(" ");
			cell.appendStyled("(" + PersonText.format(rev.getId())  + ")", new com.miratra.dock.gui.TextStyle(com.miratra.dock.gui.StyleType.NOTE));
			cell.append(" ");
			cell.append(rev.getShortSummary());
		}
		else if (node instanceof ProjectHolder) {
			BlameId projectFile = ((ProjectHolder) node).getProject();
			RepoPath pathc = projectFile.getCommitId().getPath();
			cell.appendBold(pathc.getName());
			cell.append(" ");
			FileLocation location = projectFile.getLocation();
			File dir = new File(location.getFile(), pathc.getRelative());
			cell.appendStyled("(" + dir.getAbsolutePath() + ")", new com.miratra.dock.gui.TextStyle(com.miratra.dock.gui.StyleType.NOTE));
		}
		else {
			Assertions.assertTrue(node instanceof DefaultPanel);
		}
	}

	public String getDisplayText(BlameNode node) {
		final StringBuilder result = new StringBuilder();
		if (node instanceof CommitNode) {
			final CommitSource rev = ((CommitNode)node).getRevision();
			final CommitInfo info = rev.getCommitInfo();
			result.append(info.getId().getName());
			result.append("\u0000");
			result.append(info.getShortSummary());
		}
		else if (node instanceof ProjectHolder) {
			ProjectHolder holder = (ProjectHolder) node;
			BlameId projectFile = holder.getProject();
			result.append(projectFile.getCommitId().getPath().getName());
		}
		else {
			Assertions.assertTrue(node instanceof DefaultPanel);
		}
		return result.toString();
	}

	@Override
	public void fillView(TreeNode node, ViewContext context, com.miratra.dock.gui.StyledTextBuilder cell) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (cell == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		paintCell((BlameNode) node, context, cell);
	}

	@Override
	public com.miratra.dock.gui.Cell createView(TreeNode node, ViewContext context) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		return getImage((BlameNode) node, context);
	}
}
