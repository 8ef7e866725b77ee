/*
 * Creates a text input and a Browse push button in the given parent and maps between the text and
 * a File. Browse opens a directory chooser or a file chooser, as the options select. The chooser
 * starts from the current path, and the chosen path is written back into the text; cancelling
 * leaves the text as it was.
 */
package bravarix;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled path field with a Browse button that opens a file (or directory) chooser.
 */
public final class FileField {
	private final TextInput field;
	private final Button browseButton;
	private final FileFieldOptions options;

	private FileField(@NotNull final String label, @NotNull final FileFieldOptions options, @NotNull final Composite parent) {
		this.options = options;
		field = new TextInput(label, false, parent);
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addListener(SWT.Selection, e -> browse());
	}

	@NotNull
	public static FileField create(@NotNull final String label, @NotNull final FileFieldOptions options, @NotNull final ErrorHandler owner, @NotNull final Composite parent) {
		return new FileField(label, options, parent);
	}

	/**
	 * A directory field when directories is set, else a file field; the tooltip goes on the text and the button.
	 */
	@NotNull
	public static FileField create(@NotNull final String label, final boolean directories, @Nullable final String tooltip, @NotNull final ErrorHandler owner, @NotNull final Composite parent) {
		// In both cases the tooltip also becomes the chooser's title; the directory options differ
		// only by asking for directories and having no filter.
		final FileField fileField = new FileField(label, directories ? FileFieldOptions.forDirectories(tooltip) : FileFieldOptions.create(null, null, tooltip), parent);
		fileField.field.getControl().setToolTipText(tooltip);
		fileField.browseButton.setToolTipText(tooltip);
		return fileField;
	}

	@NotNull
	public TextInput getField() {
		return field;
	}

	@NotNull
	public Button getBrowseButton() {
		return browseButton;
	}

	/**
	 * @return the entered file, null when the text is empty or no valid path
	 */
	@Nullable
	public File getFile() {
		final String path = field.getNonEmptyText();
		if (path == null) {
			return null;
		}
		// Paths.get throws InvalidPathException on text that is not a valid path on this platform;
		// such text counts as no file, just like empty text.
		try {
			return Paths.get(path).toFile();
		} catch (final InvalidPathException e) {
			return null;
		}
	}

	public void setFile(@Nullable final File file) {
		// A null file passes null text to the field.
		field.setText(file != null ? file.getPath() : null);
	}

	public void setLabelGroup(@NotNull final List<Control> labelGroup) {
		field.setLabelGroup(labelGroup);
	}

	/**
	 * Adds the field's controls to the list.
	 */
	public void addTo(@NotNull final List<Control> controls) {
		controls.add(field.getControl());
		controls.add(browseButton);
	}

	private void browse() {
		final Shell shell = browseButton.getShell();
		// Empty or invalid text gives null, so the chooser then opens without a start location set
		// here.
		final File current = getFile();
		final String chosen;
		if (options.isDirectories()) {
			final DirectoryDialog dialog = new DirectoryDialog(shell);
			if (options.getDialogText() != null) {
				dialog.setText(options.getDialogText());
			}
			if (current != null) {
				// For directories, the current path itself is the start folder.
				dialog.setFilterPath(current.getPath());
			}
			chosen = dialog.open();
		} else {
			final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			if (options.getDialogText() != null) {
				dialog.setText(options.getDialogText());
			}
			if (options.getFilter() != null) {
				// Only one filter entry is set; FileFilter joins its extensions with semicolons,
				// the SWT form for several patterns in one entry, e.g. *.key;*.lic.
				dialog.setFilterNames(new String[]{options.getFilter().getName()});
				dialog.setFilterExtensions(new String[]{options.getFilter().getExtensions()});
			}
			if (current != null) {
				// The file chooser starts in the parent folder with the current name preselected.
				dialog.setFilterPath(current.getParent());
				dialog.setFileName(current.getName());
			}
			chosen = dialog.open();
		}
		// open returns null when the user cancels, which keeps the old text.
		if (chosen != null) {
			field.setText(chosen);
		}
	}
}
