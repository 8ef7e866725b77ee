/*
 * Records where the blame view has been and lets two actions move back and forward through those
 * places. A model listener adds a Position for each new blame location, or updates the stored line
 * when the location stays the same, and refreshes both actions' enabled state after every event. A
 * step first shifts the index in Steps and then sets the model position, with a flag that keeps
 * the listener from recording that move.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Back/forward history of the blame locations, each with the line last selected there; the two
 * actions step through it and are enabled only when a step is possible.
 */
public class NavigationHistory {
	private final BlameModel model;
	private final Steps<Position> steps = new Steps<>();
	private final Action backAction;
	private final Action forwardAction;
	private boolean navigating;

	record Position(Anchor location, Integer line) {
	}

	/** A list of visited entries with a current index; visiting drops the entries after the current one. */
	static final class Steps<T> {
		private final List<T> entries = new ArrayList<>();
		/**
		 * Index of the current entry; -1 while the list is empty.
		 */
		private int current = -1;

		@Nullable
		T getCurrent() {
			return current >= 0 ? entries.get(current) : null;
		}

		void replaceCurrent(@NotNull T entry) {
			entries.set(current, entry);
		}

		void visit(@NotNull T entry) {
			// Revisiting the current entry changes nothing; otherwise entries after the current
			// one are dropped. Example: [A, B, C] with current 0 and a visit of D gives [A, D]
			// with current 1.
			if (current >= 0 && Objects.equals(entries.get(current), entry)) {
				return;
			}
			entries.subList(current + 1, entries.size()).clear();
			entries.add(entry);
			current++;
		}

		boolean canGoBack() {
			return current > 0;
		}

		boolean canGoForward() {
			return current < entries.size() - 1;
		}

		@Nullable
		T back() {
			return canGoBack() ? entries.get(--current) : null;
		}

		@Nullable
		T forward() {
			return canGoForward() ? entries.get(++current) : null;
		}
	}

	public NavigationHistory(@NotNull BlameModel model, @NotNull BlameCache cache, @NotNull ViewPreferences preferences) {
		this.model = model;
		backAction = new StepAction("Back", Icons.getBackImage(), steps::canGoBack, steps::back);
		forwardAction = new StepAction("Forward", Icons.getForwardImage(), steps::canGoForward, steps::forward);
		model.getNotifier().addListener(events -> {
			Anchor location = model.getBlameLocation();
			if (location != null && !navigating) {
				Position position = new Position(location, model.getPosition().getLine());
				Position current = steps.getCurrent();
				// The same location with another line updates the entry in place, so caret moves
				// add no history steps.
				if (current != null && current.location().equals(location)) {
					steps.replaceCurrent(position);
				} else {
					steps.visit(position);
				}
			}
			backAction.updateState();
			forwardAction.updateState();
		}, "blame-position-changed", "model-data-changed");
	}

	public Action getBackAction() {
		return backAction;
	}

	public Action getForwardAction() {
		return forwardAction;
	}

	private void go(@Nullable Position position) {
		if (position == null) {
			return;
		}
		// Reset in finally so a failing setBlamePosition does not leave recording switched off.
		navigating = true;
		try {
			model.setBlamePosition(position.location(), position.line(), position.line() == null, false);
		} finally {
			navigating = false;
		}
	}

	private final class StepAction extends Action {
		private final java.util.function.BooleanSupplier possible;
		private final java.util.function.Supplier<Position> step;

		StepAction(String name, org.eclipse.swt.graphics.Image icon, java.util.function.BooleanSupplier possible, java.util.function.Supplier<Position> step) {
			super(name);
			this.possible = possible;
			this.step = step;
			setIcon(icon);
		}

		@Override
		public boolean isEnabled() {
			return possible.getAsBoolean();
		}

		@Override
		protected void perform() {
			// back and forward return null when no step is possible, and go ignores null.
			go(step.get());
		}
	}
}
