/*
 * Sets the controller, reached through its FeedbackCallback, to state 2 after feedback was sent; a
 * null handler argument throws IllegalArgumentException instead.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class FeedbackSentTask
	implements EdtAction
{

	final FeedbackCallback parent;

	FeedbackSentTask(final FeedbackCallback parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public void runInEdt(@NotNull final ErrorHandler shell)
	{
		if (shell == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else
		{
			parent.controller.setState(2);
			return;
		}
	}
}
