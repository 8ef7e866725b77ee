package bravarix;

/**
 * A settings file is not well-formed XML.
 */
public class XmlFormatException extends Exception {
	public XmlFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
