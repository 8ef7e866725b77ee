/*
 * Reports the result of sending feedback. With no exception it shows a thank-you dialog and
 * returns a FeedbackSentTask; otherwise it shows an error naming the feedback URL's host and
 * returns a FeedbackFailedTask. Both tasks then set the controller's state.
 */
package bravarix;

import java.io.IOException;

class FeedbackCallback
	implements FeedbackResultHandler
{

	final ErrorHandler owner;
	final LogMenuController controller;

	FeedbackCallback(final LogMenuController controller, final ErrorHandler owner)
	{
		this.controller = controller;
		this.owner = owner;
	}

	@Override
	public EdtAction onResult(final IOException exception)
	{
		if (exception == null)
		{
			Dialogs.showInfo(controller.getShell(), "Thank you for your feedback!", "Your feedback has been successfully sent to " + ProductInfo.getFeedbackAddress() +
				".", false, owner);
			return new FeedbackSentTask(this);
		}
		else
		{
			// A null or empty message gives null, so the details line is left out; a message
			// "timeout" appends "\nDetails:timeout" with no space.
			final String details = StringUtils.nullIfEmpty(exception.getMessage());
			final StringBuilder message = new StringBuilder();
			message.append("An error occurred while sending your feedback to ");
			message.append(controller.feedback.getUrl()
				.getHost());
			message.append(".");
			if (details != null)
			{
				message.append("\nDetails:");
				message.append(details);
			}

			Dialogs.showError(controller.getShell(), "Sorry, your feedback could not be submitted.", message.toString(), false, owner);

			return new FeedbackFailedTask(this);
		}
	}
}
