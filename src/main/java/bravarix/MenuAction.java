package bravarix;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * An action shown in menus and popup menus; subclasses override {@link #perform()} or {@link #run()}.
 */
public abstract class MenuAction extends Action {
	protected MenuAction() {
	}

	protected MenuAction(final String text) {
		super(text);
	}

	@Override
	protected void perform() {
	}

	public void prepareMenu(@NotNull final Menu menu, final ActionContext context) {
	}

	public void update(final ActionContext context) {
	}
}
