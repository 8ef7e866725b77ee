/*
 * Base for table columns that show and sort rows by a date the subclass extracts with getDate.
 * Rendering formats the date with the view's current date format and appends nothing for a null
 * date. Sorting passes both dates to ByteArrays.compare and then applies the requested direction.
 */
package bravarix;

import java.util.Date;

import com.miratra.dock.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column showing a date of the row in the user's date format, sorted by that date.
 */
public abstract class DateColumnBase<T> extends ColumnRenderer {
	private final ViewPreferences settings;

	protected DateColumnBase(@NotNull final String title, @NotNull final ViewPreferences settings) {
		super(title);
		this.settings = settings;
	}

	@Nullable
	protected abstract Date getDate(@NotNull T row);

	@SuppressWarnings("unchecked")
	@Override
	protected final void render(@NotNull final Object row, @NotNull final StyledTextBuilder sink) {
		final Date date = getDate((T) row);
		if (date != null) {
			sink.append(settings.getDateFormat().get().format(date));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final int compareValues(@NotNull final Object row1, @NotNull final Object row2, final boolean startAtGreatest) {
		return ByteArrays.applyOrder(ByteArrays.compare(getDate((T) row1), getDate((T) row2)), startAtGreatest);
	}
}
