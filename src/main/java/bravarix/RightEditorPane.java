/*
 * Right-hand EditorPane of the split view. It builds a DefaultTextPane, asks the owning view's
 * createRightControl for its outer control, and reads its visibility and read-only state from its
 * container's flags.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class RightEditorPane extends EditorPane
{
	final SplitEditorContainer container;

	RightEditorPane(SplitEditorContainer container,
			Composite parent, RendererHandler rendererHandler,
			EditingOptions highlighter, TextSource textSource,
			DisplaySettings displaySettings)
	{
		super(parent, rendererHandler, highlighter,
				textSource, displaySettings);
		this.container = container;
	}

	@Override
	protected TextPane createTextPane(Composite parent)
	{
		if(parent == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		DefaultTextPane textPane = new DefaultTextPane(parent, this);
		if(textPane == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return textPane;
	}

	@Override
	protected Control createControl(Composite parent)
	{
		if(parent == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		return container.view.createRightControl(parent);
	}

	@Override
	protected Boolean getVisibleOverride()
	{
		// Returns TRUE when leftHidden is set, so the right pane is forced visible exactly when
		// the left one is forced hidden; null means no override.
		return container.leftHidden ? Boolean.TRUE : null;
	}

	@Override
	protected boolean isReadOnlyPane()
	{
		// Reports the container's readOnly flag exactly as the view passed it at construction.
		return container.readOnly;
	}

	@Override
	protected boolean isEditable()
	{
		return !container.readOnly;
	}
}
