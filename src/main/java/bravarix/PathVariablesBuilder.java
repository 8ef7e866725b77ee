/*
 * Collects variable directories by name and hands them out as a read-only view of the same map.
 */
package bravarix;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class PathVariablesBuilder implements PathVariables {
	/**
	 * Insertion order decides which variable Persisters tries first; a repeated name replaces its
	 * directory but keeps its first position.
	 */
	private final Map<String, File> variables = new LinkedHashMap<>();

	public void put(@NotNull String variable, @NotNull File dir) {
		variables.put(variable, dir);
	}

	@NotNull
	@Override
	public Map<String, File> getVariables() {
		return Collections.unmodifiableMap(variables);
	}
}
