package bravarix;

import org.jetbrains.annotations.NotNull;

/** Blames the file shown in the Files perspective at its commit and switches to the blame perspective. */
public class BlameActionRun extends MenuAction {
	private final BlamePanel owner;

	public BlameActionRun(@NotNull BlamePanel owner) {
		super("Blame");
		this.owner = owner;
	}

	@Override
	public boolean isEnabled() {
		return owner.getBlameOptions().getCommitFileSelection().isComplete();
	}

	@Override
	protected void perform() {
		BlameModel2 model = owner.getBlameOptions();
		OriginKey selection = model.getCommitFileSelection();
		if (!selection.isComplete()) {
			return;
		}
		model.setBlamePosition(new Anchor(ObjectId2.of(selection.getPath(), selection.getRevision()), selection.getRevision()), null, true, false);
		model.setMode(ViewMode.blame);
	}
}
