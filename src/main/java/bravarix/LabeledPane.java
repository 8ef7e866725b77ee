/*
 * A pane whose label can be shown or hidden with one call.
 */
package bravarix;

public interface LabeledPane {
	void setLabelVisible(boolean visible);
}
