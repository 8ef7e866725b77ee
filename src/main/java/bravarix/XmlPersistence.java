/*
 * Converts Persistable objects to and from DOM documents and files. For writing, serialize hands a
 * DomWriter to writeTo, which fills it key by key, and write then emits indented XML. For reading,
 * parse builds the document and deserialize hands a DomReader to readFrom; nested objects are
 * created through the registry by their stored type name. A Persister turns File values into
 * stored text and back; by default it is built by Persisters.create. readInto instead refills an
 * existing object, reusing its nested objects where the stored type matches.
 */
package bravarix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XML settings file format. The root element carries the registered element name of the stored object in its
 * "type" attribute; each value is a child element named by its key; an object value has a "type" attribute; list
 * and set items are elements named by their type ("string", "file" or a registered name).
 */
public final class XmlPersistence {
	private static final String TYPE = "type";
	private static final String STRING_ITEM = "string";
	private static final String FILE_ITEM = "file";

	private XmlPersistence() {
	}

	@NotNull
	public static Document parse(@NotNull File file) throws FileNotFoundException, XmlFormatException {
		try (InputStream in = new FileInputStream(file)) {
			DocumentBuilder builder = newBuilder();
			// DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
			// only malformed input fails the parse.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(in);
		} catch (FileNotFoundException ex) {
			// A missing file passes through unchanged so callers can tell it apart from a
			// malformed one; other I/O and parse failures become XmlFormatException naming the
			// file.
			throw ex;
		} catch (SAXException | IOException ex) {
			throw new XmlFormatException("cannot read " + file + ": " + ex.getMessage(), ex);
		}
	}

	@NotNull
	public static Persistable deserialize(@NotNull Document document, @NotNull ComponentRegistry registry, @NotNull DeserializationOptions options) throws ConfigException {
		// Uses a default Persister built from a fresh PathVariablesBuilder.
		return deserialize(document, registry, Persisters.create(new PathVariablesBuilder()), options);
	}

	@NotNull
	public static Persistable deserialize(@NotNull Document document, @NotNull ComponentRegistry registry, @NotNull Persister persister, @NotNull DeserializationOptions options) throws ConfigException {
		Element root = document.getDocumentElement();
		// The root element's own name is not checked; only its type attribute picks the class to
		// create.
		Persistable object = registry.create(root.getAttribute(TYPE));
		object.readFrom(new DomReader(root, registry, persister, options));
		return object;
	}

	/**
	 * Reads the document's values into an existing object.
	 */
	static void readInto(@NotNull Document document, @NotNull Persistable target, @NotNull ComponentRegistry registry, @NotNull Persister persister) throws ConfigException {
		// Uses default DeserializationOptions rather than caller-supplied ones.
		new DomReader(document.getDocumentElement(), registry, persister, DeserializationOptions.create()).readInto(target);
	}

	@NotNull
	public static Document serialize(@NotNull Persistable root, @NotNull String rootElement, @NotNull ComponentRegistry registry) throws ConfigException {
		return serialize(root, rootElement, registry, Persisters.create(new PathVariablesBuilder()));
	}

	@NotNull
	public static Document serialize(@NotNull Persistable root, @NotNull String rootElement, @NotNull ComponentRegistry registry, @NotNull Persister persister) throws ConfigException {
		Document document = newBuilder().newDocument();
		Element element = document.createElement(rootElement);
		// The caller picks the root element's name, while the type attribute records the
		// registered name so deserialize can create the same class.
		element.setAttribute(TYPE, registry.getName(root.getClass()));
		document.appendChild(element);
		root.writeTo(new DomWriter(element, registry, persister));
		return document;
	}

	public static void write(@NotNull Document document, @NotNull File file, @NotNull String encoding) throws IOException {
		// FileOutputStream replaces any existing content; output is indented two spaces per level
		// where the transformer supports the indent-amount property.
		try (OutputStream out = new FileOutputStream(file)) {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (TransformerException ex) {
			// Transformer failures are reported as IOException naming the file.
			throw new IOException("cannot write " + file, ex);
		}
	}

	private static DocumentBuilder newBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			// The default factory configuration is expected to succeed, so a failure becomes an
			// unchecked exception.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Appends one child element per written value to its element. The objects map records each
	 * object passed to writeObject under its key. Nested writers get a fresh map, so a map holds
	 * only the direct object values of one Persistable, which is what DomReader.readInto needs.
	 */
	private static final class DomWriter implements XmlWriter {
		private final Element element;
		private final ComponentRegistry registry;
		private final Persister persister;
		private final Map<String, Persistable> objects;

		DomWriter(Element element, ComponentRegistry registry, Persister persister) {
			this(element, registry, persister, new HashMap<>());
		}

		DomWriter(Element element, ComponentRegistry registry, Persister persister, Map<String, Persistable> objects) {
			this.element = element;
			this.registry = registry;
			this.persister = persister;
			this.objects = objects;
		}

		@Override
		public void writeBoolean(@NotNull String key, boolean value) {
			// Stored as "true" or "false", the only spellings the reader accepts.
			writeString(key, String.valueOf(value));
		}

		@Override
		public void writeNullableBoolean(@NotNull String key, @Nullable Boolean value) {
			if (value != null) {
				writeBoolean(key, value);
			}
		}

		@Override
		public void writeString(@NotNull String key, @Nullable String value) {
			if (value != null) {
				// A null is left out entirely, while an empty string gives an empty element that
				// reads back as "".
				add(key).setTextContent(value);
			}
		}

		@Override
		public void writeDouble(@NotNull String key, double value) {
			// String.valueOf keeps full precision; e.g. 0.1 is stored as "0.1", and special values
			// such as NaN also parse back.
			writeString(key, String.valueOf(value));
		}

		@Override
		public void writeObject(@NotNull String key, @Nullable Persistable value) throws ConfigException {
			if (value != null) {
				objects.put(key, value);
				Element child = add(key);
				// The registered name lets a reader create the class or match an existing
				// instance.
				child.setAttribute(TYPE, registry.getName(value.getClass()));
				value.writeTo(new DomWriter(child, registry, persister));
			}
		}

		@Override
		public void writeList(@NotNull String key, @NotNull Collection values) throws ConfigException {
			// The key element is written even for an empty collection, so the reader sees an empty
			// list rather than a missing key.
			DomWriter items = new DomWriter(add(key), registry, persister);
			for (Object value : values) {
				if (value instanceof Persistable) {
					Persistable persistable = (Persistable) value;
					// Persistable items carry their type as the element name, not as an attribute.
					persistable.writeTo(new DomWriter(items.add(registry.getName(persistable.getClass())), registry, persister));
				} else if (value instanceof File) {
					items.writeString(FILE_ITEM, persister.toStored((File) value));
				} else if (value instanceof String) {
					items.writeString(STRING_ITEM, (String) value);
				} else {
					// Any other value, null included, fails the write with ConfigException; items
					// already appended stay in the element.
					throw new ConfigException("cannot store " + value + " under '" + key + "'");
				}
			}
		}

		@Override
		public void writeSet(@NotNull String key, @NotNull Collection values) throws ConfigException {
			// Sets are stored like lists, in the collection's iteration order.
			writeList(key, values);
		}

		/**
		 * Always appends a new element; writing one key twice yields two siblings, and the
		 * reader's find takes only the first.
		 */
		private Element add(String key) {
			Element child = element.getOwnerDocument().createElement(key);
			element.appendChild(child);
			return child;
		}
	}

	/**
	 * Reads the values held as direct children of one element. The objects map holds instances
	 * that readObject should refill rather than replace; it is empty except in readers built by
	 * readInto.
	 */
	private static final class DomReader implements XmlReader {
		private final Element element;
		private final ComponentRegistry registry;
		private final Persister persister;
		private final DeserializationOptions options;
		private final Map<String, Persistable> objects;

		DomReader(Element element, ComponentRegistry registry, Persister persister, DeserializationOptions options) {
			this(element, registry, persister, options, Collections.emptyMap());
		}

		DomReader(Element element, ComponentRegistry registry, Persister persister, DeserializationOptions options, Map<String, Persistable> objects) {
			this.element = element;
			this.registry = registry;
			this.persister = persister;
			this.options = options;
			this.objects = objects;
		}

		/**
		 * Reads into the target and into its object values of the same type as well, since others may hold them.
		 */
		void readInto(Persistable target) throws ConfigException {
			Map<String, Persistable> targetObjects = new HashMap<>();
			// Writes the target into a throwaway element only to collect its current object values
			// per key in targetObjects; that element is never attached to a document.
			target.writeTo(new DomWriter(newBuilder().newDocument().createElement(TYPE), registry, persister, targetObjects));
			// readObject can then refill existing instances; e.g. if key font holds an object
			// registered as fontSettings and the file has a font element with type fontSettings,
			// that instance is read into and returned, while any other type creates a new object.
			target.readFrom(new DomReader(element, registry, persister, options, targetObjects));
		}

		@Override
		public boolean readBoolean(@NotNull String key, boolean defaultValue) throws ConfigException {
			// The non-null default comes back boxed and is unboxed again, so the result is never
			// null.
			return readNullableBoolean(key, defaultValue);
		}

		@Override
		public Boolean readNullableBoolean(@NotNull String key, @Nullable Boolean defaultValue) throws ConfigException {
			String text = readString(key, null);
			if (text == null) {
				return defaultValue;
			}
			// The match is exact and case-sensitive: "True" or "1" raise ConfigException instead
			// of falling back to the default.
			if (!text.equals("true") && !text.equals("false")) {
				throw new ConfigException("'" + key + "' is not a boolean: " + text);
			}
			return Boolean.valueOf(text);
		}

		@Override
		public String readString(@NotNull String key, @Nullable String defaultValue) {
			Element child = find(key);
			return child != null ? child.getTextContent() : defaultValue;
		}

		@Override
		public double readDouble(@NotNull String key, double defaultValue) throws ConfigException {
			String text = readString(key, null);
			try {
				// A missing key gives the default; present but unparseable text raises
				// ConfigException with the parse error as cause.
				return text != null ? Double.parseDouble(text) : defaultValue;
			} catch (NumberFormatException ex) {
				throw new ConfigException("'" + key + "' is not a number: " + text, ex);
			}
		}

		@Override
		public Persistable readObject(@NotNull String key, @Nullable Persistable defaultValue) throws ConfigException {
			Element child = find(key);
			// An unknown type is skipped only when the options allow it; otherwise it goes on to
			// registry.create.
			if (child == null || isSkipped(child.getAttribute(TYPE))) {
				return defaultValue;
			}
			Persistable existing = objects.get(key);
			// Reuse needs both an instance recorded under this key and the same registered name;
			// the nested readInto then applies the same reuse one level down.
			if (existing != null && registry.getName(existing.getClass()).equals(child.getAttribute(TYPE))) {
				new DomReader(child, registry, persister, options).readInto(existing);
				return existing;
			}
			return read(child.getAttribute(TYPE), child);
		}

		@Override
		public void readList(@NotNull String key, @NotNull Collection into) throws ConfigException {
			Element list = find(key);
			if (list == null) {
				return;
			}
			// Non-element nodes, such as the whitespace text that indented output leaves between
			// items, are skipped.
			for (Node node = list.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (!(node instanceof Element)) {
					continue;
				}
				Element item = (Element) node;
				String type = item.getTagName();
				// The reserved tag names string and file are checked before the registry is
				// consulted.
				if (type.equals(STRING_ITEM)) {
					into.add(item.getTextContent());
				} else if (type.equals(FILE_ITEM)) {
					// File items are turned back into files by the Persister, the counterpart of
					// toStored in writeList.
					into.add(persister.fromStored(item.getTextContent()));
				} else if (!isSkipped(type)) {
					into.add(read(type, item));
				}
			}
		}

		@Override
		public void readSet(@NotNull String key, @NotNull Collection into) throws ConfigException {
			// Reads like a list; the target collection decides what happens to duplicates.
			readList(key, into);
		}

		private boolean isSkipped(String type) {
			return options.ignoreUnknownTypes && !registry.isKnown(type);
		}

		private Persistable read(String type, Element source) throws ConfigException {
			// Each newly created object gets a reader with an empty objects map, so no reuse
			// happens below it.
			Persistable object = registry.create(type);
			object.readFrom(new DomReader(source, registry, persister, options));
			return object;
		}

		@Nullable
		private Element find(String key) {
			// Only direct children are searched, and the first match wins; a missing key gives
			// null.
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && ((Element) node).getTagName().equals(key)) {
					return (Element) node;
				}
			}
			return null;
		}
	}
}
