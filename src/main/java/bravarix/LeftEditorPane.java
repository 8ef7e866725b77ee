/*
 * Left-hand EditorPane of the split view. It builds a DefaultTextPane for its text, asks the
 * owning view's createLeftControl for its outer control, and takes its visibility and read-only
 * state from its container's flags.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class LeftEditorPane extends EditorPane
{
	final SplitEditorContainer container;

	LeftEditorPane(SplitEditorContainer container,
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
		return container.view.createLeftControl(parent);
	}

	@Override
	protected Boolean getVisibleOverride()
	{
		// Returns FALSE to force the pane hidden when leftHidden is set, and null, meaning no
		// override, otherwise.
		return container.leftHidden ? Boolean.FALSE : null;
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
