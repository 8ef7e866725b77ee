/*
 * Builds the proxy settings form, fills it from a ProxySettings and a PasswordEditor, and writes
 * the edited values back. createControl must run before load, and load before save, because load
 * keeps the PasswordEditor that save writes into and both use the widgets createControl makes.
 * Text is trimmed on save, except the password, and the port is checked there.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "Proxy" page: whether to use an HTTP proxy, its host and port, the hosts reached without it, and the
 * credentials (the password goes to the password store).
 */
public final class ProxyPage implements PreferencesPage {
	private final Image icon;
	private final String description;
	/**
	 * Used as the width hint of both the description label and the no-proxy hosts field.
	 */
	private final int maxExceptionsWidth;
	private Button enabledButton;
	private Text hostText;
	private Text portText;
	private Text exceptionsText;
	private Text userText;
	private Text passwordText;
	private PasswordEditor passwordEditor;

	public ProxyPage(@Nullable Image icon, @NotNull String description, int maxExceptionsWidth) {
		this.icon = icon;
		this.description = description;
		this.maxExceptionsWidth = maxExceptionsWidth;
	}

	@Override
	public String getName() {
		return "Proxy";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		// The icon label fills the first column; a null icon leaves it empty so the description
		// still sits in the second column.
		new Label(panel, SWT.NONE).setImage(icon);
		Label descriptionLabel = new Label(panel, SWT.WRAP);
		descriptionLabel.setText(description);
		GridData descriptionData = new GridData(SWT.FILL, SWT.TOP, true, false);
		descriptionData.widthHint = maxExceptionsWidth;
		descriptionLabel.setLayoutData(descriptionData);
		enabledButton = new Button(panel, SWT.CHECK);
		enabledButton.setText("Use HTTP proxy");
		// A horizontal span of 2 puts the checkbox on its own row, so each following label and
		// text pair lines up in the two columns.
		enabledButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		hostText = addField(panel, "Host:", SWT.BORDER);
		portText = addField(panel, "Port:", SWT.BORDER);
		exceptionsText = addField(panel, "No proxy for (hosts separated by ';'):", SWT.BORDER);
		((GridData) exceptionsText.getLayoutData()).widthHint = maxExceptionsWidth;
		userText = addField(panel, "User name:", SWT.BORDER);
		passwordText = addField(panel, "Password:", SWT.BORDER | SWT.PASSWORD);
		return panel;
	}

	public void load(@NotNull ProxySettings settings, @NotNull PasswordEditor passwordEditor) {
		this.passwordEditor = passwordEditor;
		enabledButton.setSelection(settings.isEnabled());
		hostText.setText(nonNull(settings.getHost()));
		// A port of zero or less, the unset value, shows as an empty field.
		portText.setText(settings.getPort() > 0 ? String.valueOf(settings.getPort()) : "");
		exceptionsText.setText(nonNull(settings.getNoProxyHosts()));
		userText.setText(nonNull(settings.getUser()));
		passwordText.setText(passwordEditor.getPassword());
	}

	/**
	 * @throws InvalidInputException for a port that is not a number from 1 to 65535
	 */
	public void save(@NotNull ProxySettings settings) throws InvalidInputException {
		String portInput = portText.getText().trim();
		int port = 0;
		// The port is only validated when one was typed or the proxy is enabled; an empty field
		// with the proxy off saves port 0. E.g. enabled with an empty port: parseInt fails, port
		// becomes -1 and the range check throws.
		if (!portInput.isEmpty() || enabledButton.getSelection()) {
			try {
				port = Integer.parseInt(portInput);
			} catch (NumberFormatException ex) {
				port = -1;
			}
			if (port < 1 || port > 65535) {
				throw new InvalidInputException("The proxy port must be a number from 1 to 65535.");
			}
		}
		// Nothing reaches the settings until the port check has passed, so rejected input leaves
		// them unchanged.
		settings.setEnabled(enabledButton.getSelection());
		settings.setHost(hostText.getText().trim());
		settings.setPort(port);
		settings.setNoProxyHosts(exceptionsText.getText().trim());
		settings.setUser(userText.getText().trim());
		// The password goes to the editor untrimmed, unlike the other fields.
		passwordEditor.setPassword(passwordText.getText());
	}

	private static Text addField(Composite panel, String label, int style) {
		new Label(panel, SWT.NONE).setText(label);
		Text text = new Text(panel, style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	private static String nonNull(@Nullable String value) {
		return value != null ? value : "";
	}
}
