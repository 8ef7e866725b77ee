/*
 * Holds the JVM default charset, read once when the class loads.
 */
package bravarix;

import java.nio.charset.Charset;

public final class Encodings {
	public static final Charset DEFAULT = Charset.defaultCharset();

	private Encodings() {
	}
}
