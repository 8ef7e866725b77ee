package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The element "MergeFrameSettings" of ui-settings.xml; it holds no values yet.
 */
public final class MergeFrameSettings implements Persistable {
	@Override
	public void writeTo(@NotNull XmlWriter writer) {
	}

	@Override
	public void readFrom(@NotNull XmlReader reader) {
	}
}
