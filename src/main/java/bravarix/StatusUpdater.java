/*
 * Throttled UI step that moves the state posted by search tasks into the dialog's widgets.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

class StatusUpdater extends ThrottledTask {

	final SearchFileDialog dialog;

	StatusUpdater(SearchFileDialog dialog, int delay, boolean runFirstImmediately, Control control) {
		super(delay, runFirstImmediately, control);
		this.dialog = dialog;
	}

	@Override
	protected void run() {
		synchronized (SearchFileDialog.resultLock) {
			final Set pendingResults = dialog.pendingResults;
			if (pendingResults != null) {
				dialog.resultTable.setRows(new ArrayList(pendingResults));
				dialog.pendingResults = null;
			}
			if (dialog.errorMessage != null) {
				dialog.statusLabel.setForeground(dialog.statusLabel.getDisplay().getSystemColor(SWT.COLOR_RED));
				dialog.statusLabel.setText(dialog.errorMessage);
			} else {

				dialog.statusLabel.setForeground(dialog.statusLabel.getDisplay().getSystemColor(SWT.COLOR_BLACK));
				if (dialog.statusMessage != null) {
					dialog.statusLabel.setText(dialog.statusMessage);
				}
			}
		}
	}
}
