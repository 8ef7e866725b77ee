package bravarix;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * A page's entry in the page tree of a {@link PagedDialog}; pass it as parent to add sub-pages.
 */
public final class PageNode {
	final TreeItem item;

	PageNode(@NotNull TreeItem item) {
		this.item = item;
	}
}
