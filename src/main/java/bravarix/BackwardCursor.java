/*
 * Steps backward through a StyledText one character at a time: previous() lowers offset, then
 * reads the character at it. The one-argument constructor starts at offset 0, where hasPrevious is
 * false until seek.
 */
package bravarix;

import org.eclipse.swt.custom.StyledText;

final class BackwardCursor
{
	private final StyledText text;
	private int offset;

	public BackwardCursor(StyledText text)
	{
		this.text = text;
	}

	public BackwardCursor(StyledText text, int offset)
	{
		this(text);
		Assertions.check(offset >= 0 && offset <= text.getCharCount());
		this.offset = offset;
	}

	public boolean hasPrevious()
	{
		return offset > 0;
	}

	public char previous()
	{
		--offset;
		return text.getText(offset, offset).charAt(0);
	}

	public void seek(int offset)
	{
		Assertions.check(offset >= 0 && offset < text.getCharCount());
		this.offset = offset;
	}

}
