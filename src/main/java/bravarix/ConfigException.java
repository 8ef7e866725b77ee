package bravarix;

/**
 * The content of a settings file does not fit the objects it is read into.
 */
public class ConfigException extends Exception {
	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
