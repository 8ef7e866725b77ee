package bravarix;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** The lines last loaded into one side of the diff editor. */
public final class TextSource {
	private List<String> lines = List.of();

	public TextSource() {
	}

	void setLines(@Nullable List<String> lines) {
		this.lines = lines != null ? lines : List.of();
	}

	int getLineCount() {
		return lines.size();
	}

	String getText() {
		return String.join("\n", lines);
	}
}
