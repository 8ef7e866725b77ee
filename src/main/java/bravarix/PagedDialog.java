/*
 * Builds a dialog whose area is a horizontal sash, with a page tree taking one quarter of the
 * width and a stack of page controls taking three quarters. createDialogArea creates the tree and
 * the stack before calling createContents, so subclasses can call addPage from there. Each added
 * page gets its control, the default context and its bindings. The binder is bound once after all
 * pages exist. Selecting a tree item brings its page to the top of the stack and shows the item's
 * text as the dialog message.
 */
package bravarix;

import com.miratra.dock.gui.WindowSettingsStore;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with a tree of pages on the left and the selected page on the right. The header shows the page's name.
 */
public abstract class PagedDialog extends BaseDialog {
	private final ControlBinder binder = ControlBinder.create();
	private Tree tree;
	private StackLayout stack;

	protected PagedDialog(int style, @NotNull String[] args, @Nullable ErrorHandler owner) {
		super(style, "", null, owner);
	}

	/**
	 * Creates the pages with {@link #addPage}.
	 */
	protected abstract void createContents(@NotNull Composite parent);

	/**
	 * Called when the pages exist, before the dialog shows.
	 */
	protected void onOpen(@NotNull Shell shell) {
	}

	protected void onOk() {
		close(OK);
	}

	@Override
	protected final void okPressed() {
		onOk();
	}

	public void setDialogSettings(@NotNull String key, @NotNull WindowSettingsStore store) {
		restoreSize(key, 0, store);
	}

	@Nullable
	public Shell getDialogShell() {
		return getShell();
	}

	@NotNull
	public ErrorHandler getWindow() {
		return this;
	}

	@NotNull
	protected PageNode addPage(@NotNull PreferencesPage page, @Nullable PageNode parent, @NotNull Composite pageArea) {
		// Without a parent the item becomes a top-level node. addPage needs tree and stack, so it
		// must only run once createDialogArea has set them.
		TreeItem item = parent != null ? new TreeItem(parent.item, SWT.NONE) : new TreeItem(tree, SWT.NONE);
		item.setText(page.getName());
		Control control = page.createControl(pageArea);
		page.configure(PageContext.getDefault());
		page.register(binder);
		// The page control is kept as the item's data, which showPage puts on top of the stack.
		item.setData(control);
		if (parent != null) {
			parent.item.setExpanded(true);
		}
		// The first page added becomes the selected and shown one; later pages leave the selection
		// alone.
		if (stack.topControl == null) {
			tree.setSelection(item);
			showPage(item);
		}
		return new PageNode(item);
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull Composite parent) {
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		tree = new Tree(sash, SWT.BORDER | SWT.SINGLE);
		Composite pageArea = new Composite(sash, SWT.NONE);
		stack = new StackLayout();
		pageArea.setLayout(stack);
		// Weights 1 and 3 give the tree a quarter of the width.
		sash.setWeights(1, 3);
		tree.addListener(SWT.Selection, e -> showPage((TreeItem) e.item));
		createContents(pageArea);
		// Binding after createContents covers every page that addPage registered.
		binder.bind();
		onOpen(parent.getShell());
		return sash;
	}

	private void showPage(TreeItem item) {
		stack.topControl = (Control) item.getData();
		// The page area must lay out again for the new top control to appear.
		stack.topControl.getParent().layout();
		setMessage(item.getText());
	}
}
