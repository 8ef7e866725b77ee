package bravarix;

/** Style of a charset combo: editable, and how many items the drop-down shows. */
public record ComboStyle(boolean editable, int visibleItems) {
	public ComboStyle() {
		this(true, 15);
	}
}
