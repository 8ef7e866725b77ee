/*
 * Line table for the blame preview popup: it supplies no extra control and an empty
 * NullPaneContent panel, and reports that it can neither be edited nor collapsed.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class BlamePreviewView extends LineTable {
	BlamePreviewView(
			Composite container,
			MarkerColumn model,
			EditorConfig config,
			EditorHooks hooks,
			boolean linesVisible,
			boolean wordSelection,
			boolean ctrlAccelerators
	) {
		super(container, model, config, hooks, linesVisible, wordSelection, ctrlAccelerators);
	}

	@Override
	protected Control createControl(@NotNull Composite parent) {
		return null;
	}

	@NotNull
	@Override
	protected ScrollableCanvas createPanel(@NotNull Composite parent) {
		// The side panel is an empty canvas that asks for zero height.
		return new NullPaneContent(parent);
	}

	@Override
	protected Boolean isCollapsible() {
		return false;
	}

	@Override
	protected boolean isEditable() {
		return false;
	}

	@Override
	protected boolean canCollapse() {
		return false;
	}
}
