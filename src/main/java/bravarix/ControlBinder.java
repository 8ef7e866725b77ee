package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the input fields of a form (each field's register(binder) adds it) and, on {@link #bind()}, passes a change
 * of any of them on to the binder's change listeners.
 */
public final class ControlBinder {
	private final boolean active;
	private final List<ValidatedField> fields = new ArrayList<>();
	private final List<EditorChangeListener> listeners = new ArrayList<>();

	private ControlBinder(boolean active) {
		this.active = active;
	}

	@NotNull
	public static ControlBinder create() {
		return new ControlBinder(true);
	}

	/**
	 * @return a binder that keeps nothing
	 */
	@NotNull
	public static ControlBinder none() {
		return new ControlBinder(false);
	}

	public void add(@NotNull ValidatedField field) {
		if (active) {
			fields.add(field);
		}
	}

	public void addChangeListener(@NotNull EditorChangeListener listener) {
		if (active) {
			listeners.add(listener);
		}
	}

	public void bind() {
		for (ValidatedField field : fields) {
			field.addChangeListener(changed -> {
				for (EditorChangeListener listener : listeners) {
					listener.editorChanged(changed);
				}
			});
		}
	}
}
