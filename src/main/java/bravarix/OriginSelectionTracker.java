/*
 * Works only in origins mode. It leaves that mode for blame when showing history, or for
 * blameOrigin otherwise, once the blame location changes from a previously recorded one or an
 * origins message exists. The first call only records the location.
 */
package bravarix;

import java.util.Objects;

class OriginSelectionTracker {
	private Anchor lastOrigin;

	public OriginSelectionTracker() {
	}

	public void onSelectionChanged(final BlameModel model) {
		if (model.getMode() != ViewMode.origins) {
			return;
		}

		boolean updated = false;

		final Anchor origin = model.getBlameLocation();
		if (lastOrigin != null && !Objects.equals(lastOrigin, origin)) {
			updated = true;
		}
		lastOrigin = origin;

		updated |= model.getOriginsMessage(ViewMode.origins) != null;
		if (updated) {
			model.setMode(model.isShowHistory() ? ViewMode.blame : ViewMode.blameOrigin);
		}
	}
}
