package bravarix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The format of commit dates, stored as a SimpleDateFormat pattern.
 */
public final class DateFormatSettings implements Persistable, PageContext {
	private String pattern = "yyyy-MM-dd HH:mm";

	public static void register(@NotNull ComponentRegistry registry) {
		registry.register("dateFormat", DateFormatSettings.class, DateFormatSettings::new);
	}

	/**
	 * @return a new format each time (DateFormat is not thread-safe)
	 */
	@NotNull
	public DateFormat get() {
		return new SimpleDateFormat(pattern);
	}

	@Override
	public void writeTo(@NotNull XmlWriter writer) {
		writer.writeString("pattern", pattern);
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) throws ConfigException {
		String value = reader.readString("pattern", pattern);
		try {
			new SimpleDateFormat(value);
		} catch (IllegalArgumentException ex) {
			throw new ConfigException("invalid date format: " + value, ex);
		}
		pattern = value;
	}
}
