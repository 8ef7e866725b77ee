package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * "Blame (go deeper)": moves the blame onto the file and commit the Origin view shows for the selected
 * origin candidate, at the candidate's line.
 */
public class GoDeeperAction extends MenuAction {
	private final BlameModel model;

	public GoDeeperAction(@NotNull BlameModel model) {
		super("Blame (go deeper)");
		this.model = model;
		model.getNotifier().addListener(events -> updateState(), "model-changed");
	}

	/** Possible when the origin candidate comes from an older file (not for lines of a newly added file). */
	@Override
	public boolean isEnabled() {
		ChangeLink origin = model.getOrigin();
		return origin != null && origin.getMapping() != null && origin.getChange().getBaseSource() != null && model.getBlameLocation() != null;
	}

	@Override
	protected void perform() {
		if (model.getMode() == ViewMode.blame && model.getOriginConfidence() != Priority.high) {
			// labelled "Investigate origins": show the origin candidates
			model.setMode(ViewMode.blameOrigin);
			return;
		}
		ChangeLink origin = model.getOrigin();
		Anchor location = model.getBlameLocation();
		FileRevision file = origin.getMapping().getTo().toFileVersion();
		BlameId root = BlameId.ofSelection(location.getNode(), location.getPath(), location.getNode().getNode(), file);
		model.setBlamePosition(new Anchor(root, file), origin.getMapping().getTo().getPosition(), true, false);
	}
}
