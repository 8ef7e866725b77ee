package bravarix;

/** Caret, smart-home and smart-enter options of the built-in text editors. */
public interface EditingOptions {
	boolean isSmartHome();

	boolean isHomeEndToLineNotDocument();

	boolean isCursorLeftRightLimitToLine();

	boolean isSmartEnterAutoIndent();

	boolean isSmartEnterDeleteWhitespace();

	boolean isSmartEnterIgnoreEmptyLines();

	int getIndentSize();
}
