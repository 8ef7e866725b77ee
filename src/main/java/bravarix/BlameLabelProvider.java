/*
 * Supplies the searchable text for blame tree nodes in a single default text column, taking each
 * node's text from the renderer's getDisplayText.
 */
package bravarix;

class BlameLabelProvider extends SearchTextProvider
{
	final BlameNodeRenderer renderer;
	final NavigationTree view;

	BlameLabelProvider(NavigationTree view, BlameNodeRenderer renderer) {
		this.view = view;
		this.renderer = renderer;
	}

	@Override
	protected ColumnProvider createColumnProvider() {
		TextColumnProvider result = new TextColumnProvider(ColumnType.DEFAULT);
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}

	protected String getText(BlameNode element) {
		if (element == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return renderer.getDisplayText(element);
	}

	@Override
	protected String getText(Object element) {
		if (element == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return this.getText((BlameNode) element);
	}

}
