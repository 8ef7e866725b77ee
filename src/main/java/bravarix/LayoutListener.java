package bravarix;

/** Visits the dock layout tree; a parent comes before its children. */
public interface LayoutListener {
	void visitItem(LayoutItem item);

	void visitTree(LayoutTree tree);

	void visitSlot(LayoutSlot slot);
}
