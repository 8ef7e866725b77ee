/*
 * Immutable diff settings: whether whitespace is ignored when comparing lines, and the charset
 * used to decode line bytes.
 */
package bravarix;

import java.nio.charset.Charset;

public final class DiffOptions
{
	final boolean ignoreWhitespace;
	final Charset charset;

	public DiffOptions(boolean ignoreWhitespace, Charset charset)
	{
		this.ignoreWhitespace = ignoreWhitespace;
		this.charset = charset;
	}
}
