package bravarix;

/**
 * Tells a pane group whether its panes are laid out side by side.
 */
@FunctionalInterface
public interface LayoutHost {
	boolean isHorizontalLayout();
}
