/*
 * Static helpers that turn an action into an SWT menu item or button and keep the widget in step
 * with it. The widget's style comes from whether the action is radio or selectable, and after each
 * run the widget's selection is reset from the action's own state.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Creates menu items and buttons that show an action's state and run it when selected.
 */
public final class MenuPopulator {
	private MenuPopulator() {
	}

	@NotNull
	public static MenuItem add(@NotNull final Action action, @NotNull final Menu menu) {
		// Appends after the current last item.
		return add(action, menu, menu.getItemCount());
	}

	@NotNull
	public static MenuItem add(@NotNull final Action action, @NotNull final Menu menu, final int index) {
		// Radio wins over check when an action reports both.
		final int style = action.isRadio() ? SWT.RADIO : action.isSelectable() ? SWT.CHECK : SWT.PUSH;
		final MenuItem item = new MenuItem(menu, style, index);
		MenuItemBinding.bind(item, action, true);
		item.addListener(SWT.Selection, event -> {
			// SWT also sends Selection to the radio item being deselected, so the action runs only
			// for the item that became selected.
			if (!action.isRadio() || item.getSelection()) {
				action.run();
			}
			// The disposal check covers a run that disposed the menu.
			if (action.isSelectable() && !item.isDisposed()) {
				item.setSelection(action.isSelected());
			}
		});
		return item;
	}

	@NotNull
	public static Button createButton(@NotNull final Action action, @NotNull final Composite parent) {
		final Button button = new Button(parent, action.isSelectable() ? SWT.TOGGLE : SWT.PUSH);
		button.setText(action.getName() != null ? action.getName() : "");
		if (action.getIcon() != null) {
			button.setImage(action.getIcon());
		}
		button.setToolTipText(action.getTooltip());
		button.setEnabled(action.isEnabled());
		button.setSelection(action.isSelected());
		// Keeps enabled and selected state in step with later action changes, not just the values
		// copied above.
		final ActionObserver observer = property -> {
			button.setEnabled(action.isEnabled());
			button.setSelection(action.isSelected());
		};
		action.addObserver(observer);
		// Removing the observer on disposal stops the action from calling into a dead button.
		button.addDisposeListener(event -> action.removeObserver(observer));
		button.addListener(SWT.Selection, event -> {
			action.run();
			// A toggle button flips itself on click, so its state is reset to what the action
			// reports after running.
			button.setSelection(action.isSelected());
		});
		return button;
	}
}
