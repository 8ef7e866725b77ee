package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The busy indication of a window: the wait cursor shows from attach() until the window is enabled.
 */
public final class BusyState {
	private final Control host;

	private BusyState(@NotNull final Control host) {
		this.host = host;
	}

	@NotNull
	public static BusyState attach(@NotNull final Control host) {
		final BusyState state = new BusyState(host);
		state.setEnabled(false);
		return state;
	}

	public void setEnabled(final boolean enabled) {
		if (!host.isDisposed()) {
			host.setCursor(enabled ? null : host.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		}
	}
}
