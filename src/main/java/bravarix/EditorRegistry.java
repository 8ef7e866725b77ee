package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The fields of a dialog or page with their validators; a change of any field runs the given revalidation.
 */
public class EditorRegistry {
	private final List<ValidatedField> fields = new ArrayList<>();
	private final List<Validator> validators = new ArrayList<>();
	private final Runnable revalidation;

	public EditorRegistry(@NotNull final Runnable revalidation) {
		this.revalidation = revalidation;
	}

	public void register(@NotNull final ValidatedField field, @NotNull final Validator validator) {
		fields.add(field);
		validators.add(validator);
		field.addChangeListener(changed -> revalidation.run());
	}

	public void visit(@NotNull final ValidatedField field, @NotNull final Validator validator) {
		register(field, validator);
	}

	/**
	 * Registers the field with the owner in each role it has: validator and/or change listener.
	 */
	public void add(@NotNull final ValidatedField field, @NotNull final Object owner) {
		if (owner instanceof EditorChangeListener) {
			field.addChangeListener((EditorChangeListener) owner);
		}
		if (owner instanceof Validator) {
			register(field, (Validator) owner);
		}
	}

	/**
	 * Runs every validator on its field unless the field is disabled; the first failure is thrown.
	 */
	public void validate() throws ValidationException {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getControl().isEnabled()) {
				validators.get(i).validate(fields.get(i));
			}
		}
	}
}
