package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/** Builds the notification area of the blame window's status row for the "git-log" job. */
public class ContentPanelFactory {
	private final LogJob logJob;

	public interface Builder {
		Control build(Composite parent);
	}

	public ContentPanelFactory(@NotNull NotificationCenter notifications, @NotNull LogJob logJob) {
		this.logJob = logJob;
	}

	/** The area offers to stop the log job of the window. */
	@NotNull
	public Builder getBuilder() {
		return parent -> {
			Composite area = new Composite(parent, SWT.NONE);
			area.setLayout(new RowLayout());
			Link cancel = new Link(area, SWT.NONE);
			cancel.setText("<a>Stop reading the log</a>");
			cancel.addListener(SWT.Selection, event -> logJob.cancel());
			return area;
		};
	}
}
