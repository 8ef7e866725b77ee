package bravarix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The element names of the persistable types of one settings file, with the factories that create them on read.
 */
public final class ComponentRegistry {
	private final Map<String, ComponentFactory> factories = new HashMap<>();
	private final Map<Class<?>, String> names = new HashMap<>();
	private final List<String> registered = new ArrayList<>();
	private final List<String> aliasRun = new ArrayList<>();

	public void register(@NotNull String elementName, @NotNull Class<?> type, @NotNull ComponentFactory factory) {
		factories.put(elementName, factory);
		names.put(type, elementName);
		registered.add(elementName);
		aliasRun.clear();
	}

	/**
	 * Accepts an old element name on read. A run of aliases stands, in order, for the names registered last before
	 * it: register("A"), register("B"), registerAlias("OldA"), registerAlias("OldB").
	 */
	public void registerAlias(@NotNull String oldElementName) {
		aliasRun.add(oldElementName);
		int first = registered.size() - aliasRun.size();
		for (int i = 0; i < aliasRun.size(); i++) {
			factories.put(aliasRun.get(i), factories.get(registered.get(first + i)));
		}
	}

	@NotNull
	String getName(@NotNull Class<?> type) throws ConfigException {
		String name = names.get(type);
		if (name == null) {
			throw new ConfigException("no element name registered for " + type.getName());
		}
		return name;
	}

	@NotNull
	Persistable create(@NotNull String elementName) throws ConfigException {
		ComponentFactory factory = factories.get(elementName);
		if (factory == null) {
			throw new ConfigException("unknown element type '" + elementName + "'");
		}
		return factory.create();
	}

	boolean isKnown(@NotNull String elementName) {
		return factories.get(elementName) != null;
	}
}
