/*
 * Holds the caret and smart-enter preferences, reports them through the editing and change option
 * interfaces, and saves or loads them as booleans under fixed keys. The constructor sets the
 * defaults, readFrom overwrites each field from the reader, and the EditorState holder is created
 * lazily on first request.
 */
package bravarix;

public final class EditorSettings implements EditingOptions, EditorStateSource, Persistable, ChangeOptions
{
	/**
	 * Defaults to false, so getPostChangeBehavior reports NONE until this has been loaded as true.
	 */
	private boolean focusNextChangeAfterTakingChange;
	private boolean smartHome;
	private boolean homeEndToLineNotDocument;
	private boolean cursorLeftRightLimitToLine;
	private boolean smartEnterAutoIndent;
	private boolean smartEnterDeleteWhitespace;
	private boolean smartEnterIgnoreEmptyLines;

	/**
	 * Starts at 10; getIndentSize bounds it on every read.
	 */
	private int indentSize;
	private EditorState stateHolder;

	public EditorSettings()
	{
		smartHome = true;
		homeEndToLineNotDocument = true;
		cursorLeftRightLimitToLine = true;
		smartEnterAutoIndent = true;
		smartEnterDeleteWhitespace = true;
		smartEnterIgnoreEmptyLines = true;
		indentSize = 10;
	}

	@Override
	public boolean isSmartHome()
	{
		return smartHome;
	}

	@Override
	public boolean isHomeEndToLineNotDocument()
	{
		return homeEndToLineNotDocument;
	}

	@Override
	public boolean isCursorLeftRightLimitToLine()
	{
		return cursorLeftRightLimitToLine;
	}

	@Override
	public boolean isSmartEnterAutoIndent()
	{
		return smartEnterAutoIndent;
	}

	@Override
	public boolean isSmartEnterDeleteWhitespace()
	{
		return smartEnterDeleteWhitespace;
	}

	@Override
	public boolean isSmartEnterIgnoreEmptyLines()
	{
		return smartEnterIgnoreEmptyLines;
	}

	@Override
	public PostChangeBehavior getPostChangeBehavior()
	{
		return focusNextChangeAfterTakingChange ? PostChangeBehavior.FOCUS_NEXT_CHANGE
				: PostChangeBehavior.NONE;
	}

	@Override
	public EditorState getStateHolder()
	{
		return getOrCreateStateHolder();
	}

	@Override
	public int getIndentSize()
	{
		// The stored value is run through KeyRanges.clamp with 3 and 50 and written back, so after
		// the first read the field itself holds the adjusted value.
		indentSize = KeyRanges.clamp(3, indentSize, 50);
		return indentSize;
	}

	public void setSmartHome(boolean value)
	{
		smartHome = value;
	}

	public void setHomeEndToLineNotDocument(boolean value)
	{
		homeEndToLineNotDocument = value;
	}

	public void setCursorLeftRightLimitToLine(boolean value)
	{
		cursorLeftRightLimitToLine = value;
	}

	public void setSmartEnterAutoIndent(boolean value)
	{
		smartEnterAutoIndent = value;
	}

	public void setSmartEnterDeleteWhitespace(boolean value)
	{
		smartEnterDeleteWhitespace = value;
	}

	public void setSmartEnterIgnoreEmptyLines(boolean value)
	{
		smartEnterIgnoreEmptyLines = value;
	}

	public void setFocusNextChangeAfterTakingChange(boolean value)
	{
		focusNextChangeAfterTakingChange = value;
	}

	/**
	 * Created on the first call and reused afterwards, so getStateHolder returns the same instance
	 * every time.
	 */
	public EditorState getOrCreateStateHolder()
	{
		if(stateHolder == null)
		{
			stateHolder = new EditorState();
		}
		return stateHolder;
	}

	@Override
	public void writeTo(XmlWriter buffer)
	{
		if(buffer == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// Key strings must match those in readFrom exactly; the smart-enter empty-lines flag is
		// stored under smartEnterIgnoreEmptyLinesForIndentation, not under its field name.
		buffer.writeBoolean("smartHome",
				smartHome);
		buffer.writeBoolean(
				"homeEndToLineNotDocument", homeEndToLineNotDocument);
		buffer.writeBoolean(
				"cursorLeftRightLimitToLine",
				cursorLeftRightLimitToLine);
		buffer.writeBoolean(
				"smartEnterAutoIndent",
				smartEnterAutoIndent);
		buffer.writeBoolean(
				"smartEnterDeleteWhitespace",
				smartEnterDeleteWhitespace);
		buffer.writeBoolean(
				"smartEnterIgnoreEmptyLinesForIndentation",
				smartEnterIgnoreEmptyLines);
		buffer.writeBoolean(
				"focusNextChangeAfterTakingChange",
				focusNextChangeAfterTakingChange);
	}

	@Override
	public void readFrom(XmlReader source)
			throws ConfigException
	{
		if(source == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// Each readBoolean call gets the field's current value as its second argument, so a fresh
		// instance offers its constructor defaults there.
		smartHome = source
				.readBoolean("smartHome", smartHome);
		homeEndToLineNotDocument = source.readBoolean(
				"homeEndToLineNotDocument", homeEndToLineNotDocument);
		cursorLeftRightLimitToLine = source.readBoolean(
				"cursorLeftRightLimitToLine",
				cursorLeftRightLimitToLine);
		smartEnterAutoIndent = source.readBoolean(
				"smartEnterAutoIndent",
				smartEnterAutoIndent);
		smartEnterDeleteWhitespace = source.readBoolean(
				"smartEnterDeleteWhitespace",
				smartEnterDeleteWhitespace);
		smartEnterIgnoreEmptyLines = source.readBoolean(
				"smartEnterIgnoreEmptyLinesForIndentation",
				smartEnterIgnoreEmptyLines);
		focusNextChangeAfterTakingChange = source.readBoolean(
				"focusNextChangeAfterTakingChange",
				focusNextChangeAfterTakingChange);
	}

}
