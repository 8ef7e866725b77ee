/*
 * A status style enum whose only constant is DEFAULT.
 */
package bravarix;

public enum StatusStyle {
	DEFAULT
}
