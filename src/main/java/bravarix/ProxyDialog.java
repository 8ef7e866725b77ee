package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Edits the proxy settings after a licence request failed; the proxy page of the preferences in a dialog. */
public class ProxyDialog extends BaseDialog {
	private final Application context;
	private final ProxySettings settings;
	private final ProxyPage page = new ProxyPage(null, "The proxy is used to reach the licence server.", 500);

	/**
	 * @param context null before the application has started (setup wizard, expired licence): the password then is
	 *                edited for this dialog only, as the password store is not reachable yet
	 */
	public ProxyDialog(@Nullable Application context, @NotNull ProxySettings settings, @NotNull ConnectionContext httpContext, @NotNull Shell parent) {
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "Proxy", "Configure the proxy for the licence request.", () -> parent);
		this.context = context;
		this.settings = settings;
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull Composite parent) {
		Control control = page.createControl(parent);
		PasswordEntry password = context != null ? context.getSession().getPreferences().getProxyPassword() : new PasswordEntry("proxyPassword", null);
		page.load(settings, new PasswordEditor(password, this));
		return control;
	}

	@Override
	protected void okPressed() {
		try {
			page.save(settings);
		} catch (InvalidInputException ex) {
			setErrorMessage(ex.getMessage());
			return;
		}
		super.okPressed();
	}

	/** Shows the dialog and tells the handler its result. */
	public void whenClosed(@NotNull DialogResultHandler handler) {
		handler.dialogClosed(open());
	}
}
