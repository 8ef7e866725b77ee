package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An object that is stored in an XML settings file under the element name its {@link ComponentRegistry} gives it.
 */
public interface Persistable {
	void writeTo(@NotNull XmlWriter writer) throws ConfigException;

	void readFrom(@NotNull XmlReader reader) throws ConfigException;
}
