package bravarix;

/** Makes the header text of a pane from its label. */
public interface LabelFactory {
	String create(String text);
}
