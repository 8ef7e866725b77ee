package bravarix;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders the stored key stroke entries by command id.
 */
final class KeyStrokeComparator implements Comparator<KeyStrokeEntry> {
	KeyStrokeComparator(@NotNull final KeyStrokeMappingStore store) {
	}

	@Override
	public int compare(final KeyStrokeEntry first, final KeyStrokeEntry second) {
		return first.getActionId().getValue().compareTo(second.getActionId().getValue());
	}
}
