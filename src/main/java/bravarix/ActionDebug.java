package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The debug mode (system property "bravarix.debug"), which turns on extra consistency checks and messages,
 * and texts that name objects in log and exception messages.
 */
public final class ActionDebug {
	public static final boolean ENABLED = Boolean.getBoolean("bravarix.debug");
	public static boolean debug = ENABLED;

	private ActionDebug() {
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isEnabled() {
		return debug;
	}

	/**
	 * The class, identity and text of an object, e.g. "FileLocation@1b6d3586 (/a/b)".
	 */
	@NotNull
	public static String describe(@Nullable final Object object) {
		if (object == null) {
			return "null";
		}
		return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object)) + " (" + object + ")";
	}

	/**
	 * "@" and the identity hash of the object in debug mode, else empty.
	 */
	@NotNull
	public static String identitySuffix(@NotNull final Object object) {
		return debug ? "@" + Integer.toHexString(System.identityHashCode(object)) : "";
	}
}
