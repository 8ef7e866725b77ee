package bravarix;

import org.jetbrains.annotations.NotNull;

/** Blames the file chosen in the Files perspective at its commit and switches to the blame perspective. */
public class BlameActionRun extends MenuAction {
	private final BlamePanel owner;

	public BlameActionRun(@NotNull BlamePanel owner) {
		super("Blame");
		this.owner = owner;
	}

	/** Possible for a file the commit did not remove. */
	@Override
	public boolean isEnabled() {
		ChangeSet file = owner.getBlameModel().getCommitFile();
		return file != null && file.getChangeType() != ChangeType.REMOVAL && owner.getBlameModel().getBlameLocation() != null;
	}

	@Override
	protected void perform() {
		BlameModel model = owner.getBlameModel();
		ChangeSet file = model.getCommitFile();
		Anchor location = model.getBlameLocation();
		BlameId root = BlameId.ofSelection(location.getNode(), location.getPath(), location.getNode().getNode(), file.getSource());
		model.setBlamePosition(new Anchor(root, file.getSource()), null, true, false);
		model.setMode(ViewMode.blame);
	}
}
