/*
 * Holds the caret and smart-enter preferences, reports them through the editing and change option
 * interfaces, and saves or loads them as booleans under fixed keys. The constructor sets the
 * defaults, loadFrom overwrites each field from the reader, and the EditorState holder is created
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
	public void saveTo(ConfigWriter buffer)
	{
		if(buffer == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// Key strings must match those in loadFrom exactly; the smart-enter empty-lines flag is
		// stored under smartEnterIgnoreEmptyLinesForIndentation, not under its field name.
		buffer.putBoolean("smartHome",
				smartHome);
		buffer.putBoolean(
				"homeEndToLineNotDocument", homeEndToLineNotDocument);
		buffer.putBoolean(
				"cursorLeftRightLimitToLine",
				cursorLeftRightLimitToLine);
		buffer.putBoolean(
				"smartEnterAutoIndent",
				smartEnterAutoIndent);
		buffer.putBoolean(
				"smartEnterDeleteWhitespace",
				smartEnterDeleteWhitespace);
		buffer.putBoolean(
				"smartEnterIgnoreEmptyLinesForIndentation",
				smartEnterIgnoreEmptyLines);
		buffer.putBoolean(
				"focusNextChangeAfterTakingChange",
				focusNextChangeAfterTakingChange);
	}

	@Override
	public void loadFrom(ConfigReader source)
			throws ConfigException
	{
		if(source == null)
		{
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// Each getBoolean call gets the field's current value as its second argument, so a fresh
		// instance offers its constructor defaults there.
		smartHome = source
				.getBoolean("smartHome", smartHome);
		homeEndToLineNotDocument = source.getBoolean(
				"homeEndToLineNotDocument", homeEndToLineNotDocument);
		cursorLeftRightLimitToLine = source.getBoolean(
				"cursorLeftRightLimitToLine",
				cursorLeftRightLimitToLine);
		smartEnterAutoIndent = source.getBoolean(
				"smartEnterAutoIndent",
				smartEnterAutoIndent);
		smartEnterDeleteWhitespace = source.getBoolean(
				"smartEnterDeleteWhitespace",
				smartEnterDeleteWhitespace);
		smartEnterIgnoreEmptyLines = source.getBoolean(
				"smartEnterIgnoreEmptyLinesForIndentation",
				smartEnterIgnoreEmptyLines);
		focusNextChangeAfterTakingChange = source.getBoolean(
				"focusNextChangeAfterTakingChange",
				focusNextChangeAfterTakingChange);
	}

}
