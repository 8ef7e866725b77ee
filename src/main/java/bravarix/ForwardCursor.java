/*
 * Steps forward through a StyledText one character at a time for word scanning. next reads the
 * character at offset, then advances it, and throws once offset reaches the character count.
 */
package bravarix;

import org.eclipse.swt.custom.StyledText;

final class ForwardCursor
{
	private final StyledText text;
	private int offset;

	public static ForwardCursor create(StyledText text, int offset)
	{
		if (text == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return new ForwardCursor(text, offset, 100);
	}

	private ForwardCursor(StyledText text, int offset, int limit)
	{
		// An offset equal to the character count is allowed and gives a cursor with no next
		// character.
		Assertions.check(offset >= 0 && offset <= text.getCharCount());
		this.text = text;
		this.offset = offset;
	}

	public boolean hasNext()
	{
		return offset < text.getCharCount();
	}

	public char next()
	{
		if (!hasNext())
			throw new IllegalArgumentException("No next character available");

		char charAt = text.getText(offset, offset).charAt(0);
		++offset;
		return charAt;
	}
}
