package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Creates its view on the first request and keeps it.
 */
public abstract class AbstractViewCreator {
	private View view;

	@NotNull
	protected abstract View createView();

	@NotNull
	public View get() {
		if (view == null) {
			view = createView();
		}
		return view;
	}
}
