/*
 * Display modes of the split editor; DEFAULT is the only one.
 */
package bravarix;

public enum DisplayMode {
	DEFAULT
}
