/*
 * Counts down a 30-second wait on the owning dialog's continue button. Each tick relabels the
 * button with the seconds left, and once 30 seconds have passed since startMillis the timer stops
 * and the button is enabled.
 */
package bravarix;

import com.miratra.dock.gui.RepeatingTimer;

import org.eclipse.swt.widgets.Widget;

class ContinueCountdown
    extends RepeatingTimer
{
    final long startMillis;

    final ExpiryDialog owner;

    ContinueCountdown(final ExpiryDialog owner, final int i, final boolean b, final Widget widget, final long startMillis)
    {
        super(i, b, widget);

        this.owner = owner;
        this.startMillis = startMillis;
    }

    @Override
    protected void onTick()
    {
        // Integer division truncates to whole seconds. For example, 12.5 s elapsed gives 30 - 12 =
        // 18.
        final long timeLeft = 30 - (System.currentTimeMillis() - startMillis) / 1000;
        if (timeLeft <= 0)
        {
            stop();

            // This runs only once the countdown is used up, so the button stays disabled, as far
            // as this class is concerned, until then.
            owner.continueButton.setEnabled(true);
            owner.continueButton.setText("Continue");
        }
        else
        {
            owner.continueButton.setText("Continue (" + timeLeft + ")");
        }
    }
}
