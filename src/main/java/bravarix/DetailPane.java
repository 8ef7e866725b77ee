/*
 * Shows a read-only header above a view: an avatar label beside a styled text whose content a
 * subclass builds in buildContent. createControl must run first; it creates both widgets, adds the
 * text to the pane group and forces a first build. Each build that returns a message applies the
 * text, sets the tooltip from the message and either asks the gravatar cache for the author's
 * icon, which reaches the label through setImage, or clears it.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.StyledTextBuilder;

/**
 * Read-only header pane above a view: file path, short commit id and author with the author's
 * avatar; the subclass builds the text.
 */
public abstract class DetailPane implements AvatarTarget {
	private final GravatarCache gravatars;
	private final ViewPreferences preferences;
	private final PaneGroup paneGroup;
	private final String emptyText;
	private StyledText text;
	private Label avatar;

	protected DetailPane(@NotNull GravatarCache gravatars, @NotNull ViewPreferences preferences, @NotNull PaneGroup paneGroup, @NotNull String emptyText) {
		this.gravatars = gravatars;
		this.preferences = preferences;
		this.paneGroup = paneGroup;
		this.emptyText = emptyText;
	}

	/**
	 * Builds the text; returns (author e-mail, summary), or null when nothing changed and refresh is false.
	 */
	@Nullable
	protected abstract InfoMessage buildContent(@NotNull StyledTextBuilder content, boolean refresh);

	/** Appends path, short id and author; all null = nothing selected. */
	protected void appendFileHeader(@Nullable Object path, @Nullable CommitId id, @Nullable PersonInfo author, @NotNull StyledTextBuilder content) {
		// A null path means nothing is selected, so only the empty text is shown and id and author
		// are ignored.
		if (path == null) {
			content.append(emptyText);
			return;
		}
		content.appendBold(path instanceof RepoPath repoPath ? repoPath.getPath() : String.valueOf(path));
		if (id != null) {
			content.appendNewLines(1);
			appendHeader(preferences, id, author, null, content);
		}
	}

	/** Appends "id - date - author" and the summary below. */
	public static void appendHeader(@NotNull ViewPreferences preferences, @NotNull CommitId id, @Nullable PersonInfo author, @Nullable String summary, @NotNull StyledTextBuilder content) {
		content.appendBold(PersonText.format(id));
		if (author != null) {
			if (author.getWhen() != null) {
				// The date part appears only when the author has a timestamp; without one the line
				// reads id, then " - " and the name.
				content.append(" - " + preferences.getDateFormat().get().format(author.getWhen()));
			}
			content.append(" - " + author.getName());
		}
		if (summary != null) {
			content.appendNewLines(1);
			content.append(summary);
		}
	}

	@NotNull
	public static StyledText createTextView(@NotNull Composite parent) {
		StyledText text = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI);
		text.setEditable(false);
		text.setBackground(parent.getBackground());
		return text;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Composite pane = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = 0;
		pane.setLayout(layout);
		avatar = new Label(pane, SWT.NONE);
		avatar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		text = createTextView(pane);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		paneGroup.add(text);
		// The forced build fills the text at once, because an unforced build may return null when
		// nothing changed.
		refresh(true);
		return pane;
	}

	/** Rebuilds the text when the subclass reports a change and fits the height to its lines. */
	public void refreshHeight() {
		// Calls before createControl or after disposal do nothing, since refresh writes into the
		// text widget.
		if (text == null || text.isDisposed()) {
			return;
		}
		refresh(false);
		paneGroup.layoutPanes();
	}

	@Override
	public void setImage(Image image) {
		// Ignored until the label exists and after it is disposed; the relayout lets the label
		// take the new image's size.
		if (avatar != null && !avatar.isDisposed()) {
			avatar.setImage(image);
			avatar.getParent().layout(true);
		}
	}

	private void refresh(boolean force) {
		StyledTextBuilder content = new StyledTextBuilder();
		InfoMessage message = buildContent(content, force);
		// On null the previous text, tooltip and avatar stay as they were.
		if (message == null) {
			return;
		}
		content.applyTo(text);
		String email = (String)message.getFirst();
		text.setToolTipText((String)message.getSecond());
		if (email != null && gravatars.getEnabled()) {
			gravatars.requestIcon(email, this);
		} else {
			// Clearing stops an earlier author's picture from staying next to the new text.
			setImage(null);
		}
	}
}
