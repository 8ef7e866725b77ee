/*
 * A check that throws ValidationException when a field's input is invalid.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface Validator {
	void validate(@NotNull ValidatedField field) throws ValidationException;
}
