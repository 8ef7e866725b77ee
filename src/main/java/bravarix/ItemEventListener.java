package bravarix;

/** Listens to the tabs of a {@link DockContainer}. */
public interface ItemEventListener {
	void close(ItemEvent e);

	void showList(ItemEvent e);
}
