package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Stored with settings.xml so that its presence tells a later start from the first one.
 */
public final class ListSettings implements Persistable {
	private boolean newlyCreated = true;

	/**
	 * @return true when this was not read from settings.xml
	 */
	public boolean isNewlyCreated() {
		return newlyCreated;
	}

	@Override
	public void writeTo(@NotNull XmlWriter writer) {
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) {
		newlyCreated = false;
	}
}
