/*
 * Holds a command's presentation and state, and notifies observers by property name. Each setter
 * that changes what widgets show stores the value and passes a fixed name, e.g. "Enabled" or
 * "Keystroke", to every observer; setDescription and setActionId notify no one. run calls perform
 * only while isEnabled is true. isEnabled is not final, and updateState lets a subclass report a
 * change in its own enabled logic.
 */
package bravarix;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dock.gui.KeyStroke;

/**
 * A command shown in menus, tool bars and buttons: its presentation, enabled and selection state, id and key
 * stroke. Observers are told the name of each changed property so that the widgets follow.
 */
public abstract class Action {
	/**
	 * Shared by all actions; setEncoding replaces it for every instance.
	 */
	private static Charset encoding = Charset.defaultCharset();

	private final List<ActionObserver> observers = new ArrayList<>();
	private String name;
	private String tooltip;
	private String description;
	private Image icon;
	private boolean enabled = true;
	private boolean selectable;
	private boolean radio;
	private boolean selected;
	private KeyStroke keyStroke;
	private ActionId actionId;

	protected Action() {
	}

	protected Action(@Nullable final String name) {
		this.name = name;
	}

	public static void setEncoding(@NotNull final Charset charset) {
		encoding = charset;
	}

	protected abstract void perform();

	public void run() {
		// perform is skipped while the action is disabled, so calling run on a disabled action
		// does nothing.
		if (isEnabled()) {
			perform();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(@Nullable final String name) {
		this.name = name;
		// The names passed to fire differ in case (e.g. "ToolTip", "icon", "Keystroke"), and
		// observers have to compare them exactly.
		fire("Name");
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(@Nullable final String tooltip) {
		this.tooltip = tooltip;
		fire("ToolTip");
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(@Nullable final String description) {
		this.description = description;
	}

	public Image getIcon() {
		return icon;
	}

	public void setIcon(@Nullable final Image icon) {
		this.icon = icon;
		fire("icon");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		updateState();
	}

	/**
	 * Tells the observers that {@link #isEnabled()} may have changed.
	 */
	protected void updateState() {
		fire("Enabled");
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setToggle(final boolean toggle) {
		selectable = toggle;
		fire("Selectable");
	}

	public boolean isRadio() {
		return radio;
	}

	public void setRadio(final boolean radio) {
		this.radio = radio;
		// Setting radio also sets selectable to the same value; only "Selectable" is fired, with
		// no separate radio notification.
		setToggle(radio);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		// There is no check for an unchanged value, so observers are told even when nothing
		// changed.
		this.selected = selected;
		fire("Selected");
	}

	@Nullable
	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	public void setKeyStroke(@Nullable final KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
		fire("Keystroke");
	}

	@Nullable
	public ActionId getActionId() {
		return actionId;
	}

	public void setActionId(@NotNull final ActionId actionId) {
		this.actionId = actionId;
	}

	public void addObserver(@NotNull final ActionObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(@NotNull final ActionObserver observer) {
		observers.remove(observer);
	}

	private void fire(final String propertyName) {
		// Iterates over a copy, so an observer may add or remove observers while being notified.
		for (final ActionObserver observer : new ArrayList<>(observers)) {
			observer.propertyChanged(propertyName);
		}
	}
}
