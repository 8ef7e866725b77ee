package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A button of the blame window that is available in the perspectives showing the blame. */
public class DeeperActionItem extends ActionButton {
	private final BlamePanel owner;

	public DeeperActionItem(@NotNull BlamePanel owner, @NotNull String label, boolean hideable, @NotNull MenuAction action, @NotNull Composite parent) {
		super(label, hideable, action, parent);
		this.owner = owner;
		owner.getEvents().addListener(events -> update(), "model-changed", "model-view-changed");
		update();
	}

	@Override
	protected boolean isAvailable() {
		ViewMode mode = owner.getBlameModel().getMode();
		return mode == ViewMode.blame || mode == ViewMode.blameOrigin;
	}
}
