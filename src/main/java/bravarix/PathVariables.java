package bravarix;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Directories known under a variable name (e.g. "${bravarix.settings}"), so that stored paths stay valid when they move.
 */
public interface PathVariables {
	@NotNull
	Map<String, File> getVariables();
}
